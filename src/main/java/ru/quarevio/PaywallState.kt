package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** The preset paywall's state: its rows and title, the order's preset and what the user may do. */
@Parcelize
data class PaywallState(
    val items: Items = Items(),
    val isV2Preset: Boolean = false,
    val isPresetAvailable: Boolean = false,
    val orderDetails: OrderDetails? = null,
    val isSkipAllowed: Boolean = false,
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<PaywallState.Items> {

    override val payload: Items get() = items

    override fun withErrorState(errorState: ErrorState?): PaywallState = copy(error = errorState)

    /** As the order's responses choose it: the time slots paywall needs the landing flag, the time slots flag and a preset with times. */
    fun paywallType(): PaywallType = when {
        isV2Preset && isPresetAvailable && orderDetails?.presetInfo?.timeslots != null -> PaywallType.V2_TIMESLOTS
        isV2Preset -> PaywallType.V2
        else -> PaywallType.DEFAULT
    }

    @Parcelize
    data class Items(
        val presets: List<PresetOption> = emptyList(),
        val titleRes: Int? = null,
        val isPurchasable: Boolean = false,
        val isSkipVisible: Boolean = false,
        val buttonColor: Int? = null,
    ) : ScreenPayload
}
