package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.settings.list.data.SettingsItem

/** The settings screen: its rows once loaded, the settings they came from and the push switches' availability. */
@Parcelize
data class SettingsScreenState(
    val settingsState: SettingsState? = null,
    override val loadingState: LoadingState,
    val notificationSettings: NotificationSettings? = null,
    val isOrdersPushAvailable: Boolean = false,
    val isMarketingPushAvailable: Boolean = false,
    override val error: ErrorState? = null,
) : ViewState<SettingsScreenState.SettingsState> {

    override val payload: SettingsState? get() = settingsState

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    data class SettingsState(val items: List<SettingsItem>) : ScreenPayload
}
