package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The preset info page: its texts and buy button, the loaded details and whether ordering is allowed. */
@Parcelize
data class PaywallDetailsState(
    val pricing: PaywallPricing? = null,
    val details: PaywallDetails? = null,
    val isOrderAllowed: Boolean = false,
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<PaywallDetailsState.PaywallPricing> {

    override val payload: PaywallPricing? get() = pricing

    override fun withErrorState(errorState: ErrorState?): PaywallDetailsState = copy(error = errorState)

    @Parcelize
    data class PaywallPricing(
        val title: String,
        val subtitle: String,
        val button: PaywallButton,
        val isLoading: Boolean,
    ) : ScreenPayload

    /** The buy button: none, a consent label with a submit text, or a priced action. */
    sealed interface PaywallButton : android.os.Parcelable {
        @Parcelize
        object Hidden : PaywallButton

        @Parcelize
        data class Label(val consent: String, val submitText: String) : PaywallButton

        @Parcelize
        data class Action(val price: String, val orderNumber: String?, val disclaimer: String, val isEnabled: Boolean) : PaywallButton
    }
}
