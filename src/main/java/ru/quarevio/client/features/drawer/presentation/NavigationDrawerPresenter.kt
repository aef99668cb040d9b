/*
 * Drives the side navigation drawer: it turns taps into navigator calls and analytics events, and
 * pushes user, city and favorites state into the view. An authorization flag is set by
 * onAuthUserLoaded and onSessionUser, and saved to and restored from the Bundle. That flag decides
 * whether profile taps open the profile screen or the splash screen. onStart requests favorites
 * and launches two flow collectors through the launcher, and onStop calls cancel on it. The
 * support dialog built in onSupportClick reports its chosen action back by tag through
 * onDialogActionClicked.
 */
package ru.quarevio.client.features.drawer.presentation

import android.os.Bundle
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import ru.quarevio.DialogResult as DialogAction
import kotlinx.coroutines.Dispatchers
import ru.quarevio.ErrorData
import ru.quarevio.ErrorDialogListener
import ru.quarevio.ErrorHandler
import ru.quarevio.NavigationDrawerHost
import ru.quarevio.NavigationDrawerInteractor
import ru.quarevio.NavigationDrawerNavigator
import ru.quarevio.ResourceProvider
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.withView as action
import ru.quarevio.DialogFactory.build as buildDialog
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class NavigationDrawerPresenter(
    view: NavigationDrawerHost,
    private val navigator: NavigationDrawerNavigator,
    private val interactor: NavigationDrawerInteractor,
    private val analytics: AnalyticsTracker,
    private val eventRouter: Analytics,
    private val resources: ResourceProvider,
    private val errorHandler: ErrorHandler,
) : BasePresenter<NavigationDrawerHost, NavigationDrawerNavigator>(view, navigator),
    ru.quarevio.NavigationDrawerPresenter, ErrorDialogListener {

    /**
     * Counts logo taps and is reset to zero when it reaches three, so every third tap opens the
     * legal screen. It is not saved with instance state, so it restarts at zero after recreation.
     */
    private var clickCount = 0

    /**
     * Флаг авторизирован ли пользователь
     * */
    private var isUserAuthorized = false

    /**
     * Routes uncaught exceptions from coroutines in the scope to errorHandler. Together with the
     * SupervisorJob below, a failure in one collector does not cancel its sibling.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorHandler.handle(exception)
        }
    }

    // The coroutine scope is created by the launcher on demand.
    private val scope = CoroutineLauncher {
        // Dispatchers.Main lets the collectors in onStart update the view directly without
        // switching threads.
        CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler)
    }

    override fun onSupportClick() {
        view.action {
            // The tags passed to addAction must match the strings compared in
            // onDialogActionClicked. If only one side is renamed, that branch stops firing and no
            // error is raised.
            val messageModel = buildDialog {
                titleRes = R.string.navigation_drawer_dialog_support_service_title
                addAction("tag_action_write_email_to_support") {
                    textRes = R.string.navigation_drawer_dialog_support_service_action_email
                    textStyle = ActionTextStyle.M_BOLD
                }
                addAction("tag_action_call_to_support") {
                    textRes = R.string.navigation_drawer_dialog_support_service_action_call
                    textStyle = ActionTextStyle.M_REGULAR
                }
            }
            showDialog(messageModel)
        }
    }

    override fun onSessionUser() {
        isUserAuthorized = false
        // Empty strings and a null avatar clear the shown user. Resetting the flag also makes
        // onAuthClick and showProfilePage open the splash screen.
        view.action { showUserInfo("", "", null) }
    }

    override fun onSideMenuOpened() {
        analytics.track(ClickhouseEvent.SideMenuOpened(interactor.marketType))
        // Favorites are requested each time the menu opens, in addition to the request in onStart.
        interactor.requestFavorite()
    }

    override fun onLoginClickOne() {
        navigator.openAuthScreen()
    }

    override fun onLogoClick() {
        // For example, taps one and two only count. Tap three opens the legal screen and resets
        // the counter, so tap six opens it again.
        clickCount++
        if (clickCount == 3) {
            navigator.openLegalScreen()
            clickCount = 0
        }
    }

    /**
     * Uses the same authorized or unauthorized choice as onAuthClick.
     */
    override fun showProfilePage() = onAuthClick()

    override fun showAboutAppPage() = navigator.openAboutAppScreen()

    override fun onOrdersClick() {
        navigator.openOrdersScreen()
    }

    override fun onHelpClick() {
        navigator.openHelpScreen()
    }

    override fun onAuthClick() {
        // The flag is false on creation and after onSessionUser. It becomes true only in
        // onAuthUserLoaded or when a saved true value is restored.
        if (isUserAuthorized) {
            navigator.openProfileScreen()
        } else {
            navigator.openSplashScreen()
        }
    }

    override fun onIsFavoritesNotEmpty(favoritesIsNotEmpty: Boolean) {
        view.action { view.setBackofficeVisible(favoritesIsNotEmpty) }
    }

    override fun onCitySelectorClick() {
        analytics.track(ClickhouseEvent.CitySelectorShown(FromSection.SIDE_MENU))
        navigator.openCitySelectorScreen()
    }

    override fun onBonusesClick() {
        navigator.openBonusesScreen()
    }

    override fun onAuthUserLoaded(user: User) {
        isUserAuthorized = true
        view.action { showUserInfo(user.name, user.phone, user.avatarLink) }
    }

    override fun onProfileClick() {
        navigator.openMyOptionsScreen(interactor.hasActiveOrders)
    }

    override fun onSpecialistsAppClick() {
        eventRouter.logEvent(AnalyticsEvent.SpecialistsAppClick())
        // The Boolean given to onOpenExternalScreen is recorded as isLogin. On failure the
        // browser-not-found text is shown both through showMessage and the view's showError.
        navigator.openSpecialistsAppScreen(
            onOpenExternalScreen = { allow ->
                analytics.track(
                    ClickhouseEvent.RedirectToBO(
                        isLogin = allow,
                        FromSection.SIDE_MENU
                    )
                )
            },
            onFail = {
                val message = resources.getString(R.string.navigation_drawer_browser_not_found)
                showMessage(message)
                view.action { showError(message) }
            }
        )
    }

    override fun onStart() {
        interactor.requestFavorite()
        scope.launch {
            interactor.getAddressFlow().collect {
                // A null address falls back to the empty-city string. The city name is passed to
                // setPhone.
                val cityName = it?.name ?: resources.getString(R.string.navigation_drawer_empty_city)
                view.action {
                    setPhone(cityName)
                }
            }
        }
        scope.launch {
            interactor.getFavoritesFlow().collect { count ->
                view.action {
                    // A count of zero or less hides the indicator. Any positive count shows it.
                    setUnreadIndicatorVisible(count > 0)
                }
            }
        }
    }

    override fun onDialogActionClicked(tag: String, dialogAction: DialogAction) {
        val from = FromSection.SIDE_MENU
        // Tags matching neither branch are ignored.
        when {
            tag.equals("tag_action_write_email_to_support") -> {
                analytics.track(ClickhouseEvent.ContactDevelopers(contactType = "Email", from))
                navigator.openEmailScreen(
                    onFail = {
                        val message = resources.getString(R.string.navigation_drawer_email_error)
                        showMessage(message)
                        view.action { showError(message) }
                    }
                )
            }

            tag.equals("tag_action_call_to_support") -> {
                // Without a city phone the method returns before tracking the event, so neither
                // analytics nor a call happens.
                val phone = interactor.getCityPhone() ?: return
                analytics.track(ClickhouseEvent.ContactDevelopers(contactType = "Call", from))
                navigator.openCallScreen(
                    phone.callValue,
                    onFail = {
                        val message = resources.getString(R.string.navigation_drawer_calls_not_available)
                        showMessage(message)
                        view.action { showError(message) }
                    }
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the authorization flag is kept across recreation.
        outState.putBoolean(ARG_IS_USER_AUTHORIZE, isUserAuthorized)
    }

    override fun onRestoreInstanceState(savedState: Bundle) {
        isUserAuthorized = savedState.getBoolean(ARG_IS_USER_AUTHORIZE)
    }

    override fun onStop() {
        // Cancels the scope whose collectors were launched in onStart.
        scope.cancel()
    }

    override fun getErrorScopeTag(): String = "NavigationDrawer"

    override fun getErrorHandler(): ErrorHandler = errorHandler

    /**
     * This screen shows no error dialog, and its retry action does nothing.
     */
    override fun showErrorDialogMessage() = Unit

    override fun getTryAgainAction(): ((ErrorData) -> Unit) = {}

    companion object {
        private const val ARG_IS_USER_AUTHORIZE = "ARG_IS_USER_AUTHORIZE"
    }
}
