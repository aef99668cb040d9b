/*
 * Drives the notification settings screen. It loads the settings and both push-availability flags
 * from the interactor, maps them into list items, stores the items and the raw values in screen
 * state, and turns row taps and switch toggles into navigation or save calls. Every save first
 * sets the loading state, then runs inside launchWork with a CoroutineExceptionHandler and tracks
 * an analytics event on success. On failure the email and SMS handlers roll the switch back, while
 * the push handler reloads from the server; all of them post an AlertData whose action repeats the
 * same call. State is read through requireState, and the email and SMS handlers return early until
 * a load has stored notificationSettings.
 */
package ru.quarevio.client.features.settings.viewmodel

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.AlertData
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.ItemsMapper
import ru.quarevio.LoadingState
import ru.quarevio.Router
import ru.quarevio.SettingsInteractor
import ru.quarevio.SettingsScreenState
import ru.quarevio.SettingsScreenState.SettingsState
import ru.quarevio.SettingsViewOutput
import ru.quarevio.android.network.objects.NetworkException
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.features.settings.data.NotificationsType
import ru.quarevio.client.features.settings.data.SubscriptionType
import ru.quarevio.client.features.settings.domain.commands.SetNotificationsTransactionalCommand
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent.AppSettingsShown
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent.EmailNotificationRefused
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent.EmailNotificationSuccess
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent.PushNotificationRefused
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent.PushNotificationSuccess
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent.SmsNotificationRefused
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent.SmsNotificationSuccess
import ru.quarevio.shared.clickhouse.data.NotificationType
import ru.quarevio.shared.errortracker.data.ErrorView

/**
 * The constructor parameter named resources is an ErrorTracker, and it is what errorTracker
 * returns.
 */
class SettingsViewModel(
    val resources: ErrorTracker,
    val router: Router,
    val settingsInteractor: SettingsInteractor,
    val analytics: AnalyticsTracker,
    val itemsMapper: ItemsMapper
) : BaseViewModel<SettingsState, SettingsScreenState>(),
    SettingsViewOutput {

    /**
     * Hands the injected tracker to the base class, which reports errors raised through
     * resolveErrorType.
     */
    override val errorTracker: ErrorTracker
        get() = resources

    /**
     * A fixed name that the base class receives alongside errorTracker.
     */
    override val errorScreenName: String
        get() = "Settings"

    /**
     * Each access calls requireState again, so a copy made after a suspending call starts from the
     * state that is current at that moment.
     */
    private val currentState: SettingsScreenState
        get() = requireState()

    /**
     * The initial state has no notificationSettings, so the email and SMS toggles do nothing until
     * loadUserData has stored a result.
     */
    override fun createDefaultState() = SettingsScreenState(loadingState = LoadingState.Loading)

    /**
     * A tap on the row itself, not the switch. Both push types open login, the two email types
     * open info screens, and ORDER_SMS and any other type fall through to do nothing.
     */
    override fun onSubscriptionSelected(type: SubscriptionType) {
        when (type) {
            SubscriptionType.ORDER_EMAIL -> router.openOrdersEmailInfo()
            SubscriptionType.ORDER_PUSH,
            SubscriptionType.MARKETING_PUSH -> router.openLogin()
            SubscriptionType.MARKETING_EMAIL -> router.openMarketingEmailInfo()
            else -> Unit
        }
    }

    /**
     * Both push types share one handler, which takes a NotificationsType. Each email type and SMS
     * has its own handler.
     */
    override fun onSubscriptionToggled(type: SubscriptionType, isEnabled: Boolean) {
        when (type) {
            SubscriptionType.ORDER_PUSH -> changeNotificationsSetting(
                NotificationsType.TRANSACTIONAL,
                isEnabled
            )

            SubscriptionType.ORDER_EMAIL -> changeOrderEmailSetting(isEnabled)
            SubscriptionType.MARKETING_EMAIL -> changeMarketingEmailSetting(isEnabled)
            SubscriptionType.ORDER_SMS -> changeSmsSetting(isEnabled)
            SubscriptionType.MARKETING_PUSH -> changeNotificationsSetting(
                NotificationsType.MARKETING,
                isEnabled
            )

            else -> Unit
        }
    }

    override fun onRetry() = resetAndLoad()

    /**
     * Replaces the whole state with a bare loading state, dropping items and notificationSettings,
     * before loading again. onRetry does the same.
     */
    override fun resetAndLoad() {
        setState(SettingsScreenState(loadingState = LoadingState.Loading))
        loadUserData()
    }

    /**
     * Tracks a screen view on every start, then reloads without clearing the current state, so the
     * old items stay visible during the load.
     */
    override fun onStart(owner: LifecycleOwner) {
        analytics.track(AppSettingsShown())
        loadUserData()
    }

    /**
     * The four values are fetched one after another. The raw settings and both flags are kept in
     * state next to the mapped items, so the toggle handlers can rebuild items later without
     * another fetch.
     */
    fun loadUserData() {
        launchWork {
            val notificationSettings = settingsInteractor.loadNotificationSettings()
            val isAuthorized = settingsInteractor.isAuthorized()
            val isOrderPushAvailable = settingsInteractor.isTransactionalEnabled()
            val isMarketingPushAvailable = settingsInteractor.isMarketingEnabled()

            val settingsState = SettingsState(
                itemsMapper.map(
                    notificationSettings,
                    isAuthorized,
                    isOrderPushAvailable,
                    isMarketingPushAvailable
                )
            )
            // The state is built from scratch, so loadingState ends as None even when a toggle had
            // set it to Loading.
            setState(
                SettingsScreenState(
                    settingsState = settingsState,
                    loadingState = LoadingState.None,
                    notificationSettings = notificationSettings,
                    isOrdersPushAvailable = isOrderPushAvailable,
                    isMarketingPushAvailable = isMarketingPushAvailable
                )
            )
        }
    }

    override fun onStateInitialized() {
        // ignore
    }

    /**
     * No error action is attached to any state. Retries here come from the AlertData banners and
     * from onRetry.
     */
    override fun createErrorAction(state: SettingsScreenState): (ErrorData) -> Unit = {}

    fun changeNotificationsSetting(type: NotificationsType, isEnabled: Boolean) {
        // A signed-out user is sent to login and nothing is saved or set to loading.
        if (!settingsInteractor.isAuthorized()) {
            router.openLogin()
            return
        }
        setState(currentState.copy(loadingState = LoadingState.Loading))
        // On an exception the error is shown as a banner, the retry alert is posted and loading is
        // cleared. The switch is not rolled back here.
        val exceptionHandler = CoroutineExceptionHandler { _, thr ->
            resolveErrorType(thr, ErrorView.BANNER)
            showNotificationsStateChangeFailed(type, isEnabled)
            setState(currentState.copy(loadingState = LoadingState.None))
        }
        launchWork(exceptionHandler) {
            // The send returns a Boolean, and false is treated as a rejected change.
            val notificationUpdated = when (type) {
                NotificationsType.TRANSACTIONAL ->
                    settingsInteractor.sendTransactionalNotificationsSettingChanged(isEnabled)

                NotificationsType.MARKETING ->
                    settingsInteractor.sendMarketingNotificationsSettingChanged(isEnabled)
            }
            // Reloads from the server so the switch matches the stored value, whether or not the
            // change was accepted.
            loadUserData()
            setState(currentState.copy(loadingState = LoadingState.None))
            if (notificationUpdated) {
                // Maps the push type to the analytics type. For example, turning marketing push
                // off tracks PushNotificationRefused(MARKETING).
                val clickhouseType = if (type == NotificationsType.TRANSACTIONAL) {
                    NotificationType.ORDERS
                } else {
                    NotificationType.MARKETING
                }
                val event = if (isEnabled) {
                    PushNotificationSuccess(clickhouseType)
                } else {
                    PushNotificationRefused(clickhouseType)
                }
                analytics.track(event)
            } else {
                // A false result posts the same retry alert as an exception and tracks no
                // analytics event.
                showNotificationsStateChangeFailed(type, isEnabled)
            }
        }
    }

    /**
     * The alert's action calls changeNotificationsSetting with the same arguments, so a retry
     * checks authorization again and sets loading again.
     */
    fun showNotificationsStateChangeFailed(type: NotificationsType, isEnabled: Boolean) {
        val bannerEvent = AlertData(
            messageRes = R.string.settings_error_saving_changes,
            iconRes = R.drawable.ds_reorder_15_m,
            action = { changeNotificationsSetting(type, isEnabled) }
        )
        postEvent(bannerEvent)
    }

    fun changeOrderEmailSetting(isChecked: Boolean) {
        // The settings are captured once, at call time. Both the optimistic update and the
        // rollback copy from this snapshot, not from later state.
        val notificationSettings = currentState.notificationSettings ?: return

        // Restores the toggle to its previous value and offers a retry
        fun resetState() {
            // Writes !isChecked, the value before the toggle. For example, switching on and then
            // failing leaves transactionalEmailActive false. Items are rebuilt with the stored
            // push flags and the current authorization.
            val isAuthorized = settingsInteractor.isAuthorized()
            val newSettings = notificationSettings.copy(transactionalEmailActive = !isChecked)
            val state = currentState
            val items = itemsMapper.map(
                newSettings,
                isAuthorized,
                state.isOrdersPushAvailable,
                state.isMarketingPushAvailable
            )
            setState(
                state.copy(
                    settingsState = SettingsState(items),
                    loadingState = LoadingState.None,
                    notificationSettings = newSettings
                )
            )
            postEvent(
                AlertData(
                    messageRes = R.string.settings_error_saving_toggle_changes,
                    iconRes = R.drawable.ds_reorder_15_m,
                    action = { changeOrderEmailSetting(isChecked) }
                )
            )
        }

        // The caught error is wrapped in a ServerError whose message includes its text, and is
        // reported as a banner after the rollback.
        val exceptionHandler = CoroutineExceptionHandler { _, error ->
            resetState()
            resolveErrorType(
                NetworkException.ServerError("Not saved order email notifications allowed, $error"),
                ErrorView.BANNER
            )
        }

        launchWork(exceptionHandler) {
            // Optimistic update: notificationSettings changes before the save, but the mapped
            // items are left as they were.
            val updatedSettings = notificationSettings.copy(transactionalEmailActive = isChecked)

            setState(
                currentState.copy(
                    notificationSettings = updatedSettings,
                    loadingState = LoadingState.Loading
                )
            )
            // If this throws, the analytics event and the loading reset below are skipped, and the
            // handler rolls the switch back instead.
            settingsInteractor.saveTransitionNotificationAllowed(
                SetNotificationsTransactionalCommand.NotificationTransactionType.EMAIL,
                isChecked
            )

            val event = if (isChecked) {
                EmailNotificationSuccess(NotificationType.ORDERS)
            } else {
                EmailNotificationRefused(NotificationType.ORDERS)
            }
            analytics.track(event)

            setState(currentState.copy(loadingState = LoadingState.None))
        }
    }

    /**
     * Needs both the settings and their marketingEmail entry. The entry's id identifies the
     * subscription that gets saved.
     */
    fun changeMarketingEmailSetting(isChecked: Boolean) {
        val notificationSettings = currentState.notificationSettings ?: return
        val marketingEmailSettings = notificationSettings.marketingEmail ?: return

        // Restores the toggle to its previous value and offers a retry
        val exceptionHandler = CoroutineExceptionHandler { _, error ->
            val isAuthorized = settingsInteractor.isAuthorized()
            // Rebuilds marketingEmail with isSubscribed set to !isChecked, so the switch returns
            // to its value before the toggle.
            val newSettings = notificationSettings.copy(
                marketingEmail = marketingEmailSettings.copy(isSubscribed = !isChecked)
            )
            val state = currentState
            val items = itemsMapper.map(
                newSettings,
                isAuthorized,
                state.isOrdersPushAvailable,
                state.isMarketingPushAvailable
            )
            setState(
                state.copy(
                    settingsState = SettingsState(items),
                    loadingState = LoadingState.None,
                    notificationSettings = newSettings
                )
            )
            // Unlike the order email and SMS handlers, this reports the original error without
            // wrapping it.
            resolveErrorType(error, ErrorView.BANNER)
            postEvent(
                AlertData(
                    messageRes = R.string.settings_error_saving_toggle_changes,
                    iconRes = R.drawable.ds_reorder_15_m,
                    action = { changeMarketingEmailSetting(isChecked) }
                )
            )
        }

        launchWork(exceptionHandler) {
            // Loading is set inside the coroutine, and the new settings are stored only after the
            // save succeeds.
            setState(currentState.copy(loadingState = LoadingState.Loading))
            settingsInteractor.saveNotificationsMktSubscriptions(marketingEmailSettings.id, isChecked)
            val newSettings = notificationSettings.copy(
                marketingEmail = marketingEmailSettings.copy(isSubscribed = isChecked)
            )
            setState(
                currentState.copy(
                    loadingState = LoadingState.None,
                    notificationSettings = newSettings
                )
            )
            val event = if (isChecked) {
                EmailNotificationSuccess(NotificationType.MARKETING)
            } else {
                EmailNotificationRefused(NotificationType.MARKETING)
            }
            // Tracked last, after the state update, so it is skipped whenever the save throws.
            analytics.track(event)
        }
    }

    /**
     * Follows the order-email pattern, except that updatedSettings is stored only after the save
     * succeeds, together with clearing loading.
     */
    fun changeSmsSetting(isChecked: Boolean) {
        val notificationSettings = currentState.notificationSettings ?: return

        // Restores the toggle to its previous value and offers a retry
        val exceptionHandler = CoroutineExceptionHandler { _, error ->
            val isAuthorized = settingsInteractor.isAuthorized()
            // Restores smsActive to its value before the toggle.
            val newSettings = notificationSettings.copy(smsActive = !isChecked)
            val state = currentState
            val items = itemsMapper.map(
                newSettings,
                isAuthorized,
                state.isOrdersPushAvailable,
                state.isMarketingPushAvailable
            )
            setState(
                state.copy(
                    settingsState = SettingsState(items),
                    loadingState = LoadingState.None,
                    notificationSettings = newSettings
                )
            )
            // Wraps the error in a ServerError message, as the order email handler does.
            resolveErrorType(
                NetworkException.ServerError("Not saved sms notifications allowed, $error"),
                ErrorView.BANNER
            )
            postEvent(
                AlertData(
                    messageRes = R.string.settings_error_saving_toggle_changes,
                    iconRes = R.drawable.ds_reorder_15_m,
                    action = { changeSmsSetting(isChecked) }
                )
            )
        }

        launchWork(exceptionHandler) {
            val updatedSettings = notificationSettings.copy(smsActive = isChecked)

            setState(currentState.copy(loadingState = LoadingState.Loading))
            settingsInteractor.saveTransitionNotificationAllowed(
                SetNotificationsTransactionalCommand.NotificationTransactionType.SMS,
                isChecked
            )

            // SMS events carry no NotificationType, unlike the push and email events.
            val event = if (isChecked) {
                SmsNotificationSuccess()
            } else {
                SmsNotificationRefused()
            }
            analytics.track(event)

            setState(
                currentState.copy(
                    loadingState = LoadingState.None,
                    notificationSettings = updatedSettings
                )
            )
        }
    }

    /**
     * Back navigation is passed straight to the router, with no state cleanup.
     */
    override fun onBackPressed() {
        router.goBack()
    }
}
