/*
 * Drives a navigation drawer screen by turning user-state callbacks into view updates, turning
 * clicks into router navigation and analytics events, and saving the authorization flag and social
 * user in a Bundle when the screen is recreated. The callbacks showLoginItem, showUserInfo and
 * onSocialUserConfirmed all pass through onUserInfoLoaded, which sets the flag that onAccountClick
 * later reads to choose a route. onStart refreshes the user and starts collecting the favorites
 * count, and onStop cancels that work, so the two are meant to be called in pairs. View changes
 * are sent through view.post.
 */
package ru.quarevio.client.modules.navigationdrawer.presentation

import android.os.Bundle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ClickhouseTracker
import ru.quarevio.CoroutineLauncher
import ru.quarevio.LogcatLogger
import ru.quarevio.NavigationDrawerActions
import ru.quarevio.NavigationDrawerRoute
import ru.quarevio.NavigationDrawerRouter
import ru.quarevio.NavigationDrawerView
import ru.quarevio.UserInteractor
import ru.quarevio.Updatable
import ru.quarevio.client.R
import ru.quarevio.client.analytics.OrderFlowType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class NavigationDrawerPresenter(
    view: NavigationDrawerView,
    router: NavigationDrawerRouter,
    private val userInteractor: UserInteractor,
    private val analytics: AnalyticsTracker,
    private val eventTracker: ClickhouseTracker
) : BasePresenter<NavigationDrawerView, NavigationDrawerRouter>(view, router),
    NavigationDrawerActions, Updatable {
    /**
     * Counts taps toward the hidden menu and is reset to zero on every third tap in onCounterTick.
     */
    private var hiddenMenuClickCount = 0
    /**
     * Set only by onUserInfoLoaded: true after showUserInfo, false after showLoginItem or
     * onSocialUserConfirmed. onAccountClick reads it.
     */
    private var isUserAuthorized = false
    /**
     * Passed to the social profile routes. It stays null until onSocialUserConfirmed or
     * restoreState supplies one.
     */
    private var socialUser: SocialUser? = null

    /**
     * Built with the standard CoroutineExceptionHandler key, so the coroutine context treats it as
     * the exception handler and logs failures that reach it.
     */
    private val errorHandler: CoroutineExceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler)

    /**
     * The SupervisorJob keeps one failed child from cancelling the others, and Dispatchers.Main
     * runs the favorites collection on the main thread.
     */
    private val jobScope = CoroutineLauncher {
        CoroutineScope(SupervisorJob() + Dispatchers.Main + errorHandler)
    }

    /**
     * Reads back the keys that saveState writes. A missing boolean comes back as false and a
     * missing parcelable as null.
     */
    override fun restoreState(bundle: Bundle) {
        isUserAuthorized = bundle.getBoolean(ARG_IS_USER_AUTHORIZE)
        socialUser = bundle.getParcelable(ARG_SOCIAL_USER)
    }

    override fun saveState(bundle: Bundle) {
        bundle.putBoolean(ARG_IS_USER_AUTHORIZE, isUserAuthorized)
        bundle.putParcelable(ARG_SOCIAL_USER, socialUser)
    }

    override fun onStart() {
        userInteractor.refresh()
        // Each emitted count toggles the counter: 0 hides it, and 1 or more shows it.
        jobScope.launch {
            userInteractor.favoritesCount()
                .collect { count ->
                    view.post { setCounterVisible(count > 0) }
                }
        }
    }

    override fun onStop() {
        // Stops the favorites collection that onStart launched.
        jobScope.cancel()
    }

    override fun onUpdate() {}

    override fun refreshUserData() {
        userInteractor.refresh()
    }

    override fun showLoginItem() {
        onUserInfoLoaded(
            isAuthorized = false,
            loginButtonLabel = R.string.navigation_drawer_login_item,
            loginButtonTextSize = R.dimen.text_big
        )
    }

    override fun showUserInfo(user: User?) {
        onUserInfoLoaded(isAuthorized = true, user = user)
    }

    override fun onSocialUserConfirmed(socialUser: SocialUser) {
        // The social user is stored first so that a later account or profile click carries it.
        // Unlike showLoginItem, this uses the small text size.
        this@NavigationDrawerPresenter.socialUser = socialUser
        onUserInfoLoaded(
            isAuthorized = false,
            loginButtonLabel = R.string.navigation_drawer_confirm_number_drawer,
            loginButtonTextSize = R.dimen.text_small
        )
    }

    /**
     * Помогает понять какого юзера отобразить, авторизован или нет?
     *
     * @param isAuthorized Флаг, авторизован ли пользователь
     * @param loginButtonLabel строковый ресурс возле кнопки логина
     * @param loginButtonTextSize размер текста возле кнопки логина
     * @param user авторизованный пользователь
     */
    private fun onUserInfoLoaded(
        isAuthorized: Boolean,
        loginButtonLabel: Int? = null,
        loginButtonTextSize: Int? = null,
        user: User? = null
    ) {
        view.post {
            setLoginItemVisible(!isAuthorized)
            // The label and size are applied only together. showUserInfo passes neither, so the
            // login text is left unchanged.
            if (loginButtonLabel != null && loginButtonTextSize != null) {
                setLoginText(loginButtonLabel, loginButtonTextSize)
            }
            // With no user, the name becomes an empty string and the email null, so showLoginItem
            // clears any shown user info.
            val (name, email) = if (user != null) user.name to user.email else "" to null
            setUserInfo(name, email)
        }
        isUserAuthorized = isAuthorized
    }

    override fun onCreateOrderClick() {
        analytics.track(
            AnalyticsEvent.ServiceSelectEvent(false, OrderFlowType.SERVICE_SELECT.value)
        )
        val fromSection = FromSection.SIDE_MENU
        eventTracker.track(ClickhouseEvent.CreateOrderClickedEvent(fromSection))
        router.navigate(NavigationDrawerRoute.CreateOrderRoute)
    }

    override fun onAccountClick() {
        // An authorized user goes to the authorized profile. Otherwise the stored socialUser is
        // passed to the social profile, and it may be null.
        val route = if (isUserAuthorized) {
            NavigationDrawerRoute.AuthorizedProfileRoute
        } else {
            NavigationDrawerRoute.SocialProfileRoute(socialUser)
        }
        router.navigate(route)
    }

    override fun onHelpClick() {
        router.navigate(NavigationDrawerRoute.HelpRoute)
    }

    override fun onFeedbackClick() {
        router.navigate(NavigationDrawerRoute.FeedbackRoute)
    }

    override fun onProfileClick() {
        router.navigate(NavigationDrawerRoute.SocialProfileRoute(socialUser))
    }

    override fun onIsFavoritesNotEmpty(favoritesIsNotEmpty: Boolean) {
        view.post { view.setFavoritesNotEmpty(favoritesIsNotEmpty) }
    }

    override fun onCounterTick() {
        // Каждое третье нажатие открывает скрытое меню
        if (++hiddenMenuClickCount == 3) {
            router.showHiddenMenu()
            hiddenMenuClickCount = 0
        }
    }

    override fun onSettingsClick() {
        router.navigate(NavigationDrawerRoute.SettingsRoute)
    }

    override fun onSupportClick() {
        router.navigate(NavigationDrawerRoute.SupportRoute)
    }

    override fun onError(throwable: Throwable) {
        LogcatLogger.error("Logger TAG", throwable)
    }

    override fun onPrivacyClick() {
        router.navigate(NavigationDrawerRoute.PrivacyRoute)
    }

    override fun onExitClick() {
        router.navigate(NavigationDrawerRoute.ExitRoute)
    }

    override fun onLogoutClick() {
        router.navigate(NavigationDrawerRoute.LogoutRoute)
    }

    /**
     * The key is taken as a constructor argument. Here it is given the CoroutineExceptionHandler
     * companion key.
     */
    private class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogcatLogger.error("Logger TAG", exception)
        }
    }

    companion object {
        /**
         * These keys are shared by saveState and restoreState. Renaming one means values saved
         * earlier will not be restored.
         */
        private const val ARG_IS_USER_AUTHORIZE = "ARG_IS_USER_AUTHORIZE"
        private const val ARG_SOCIAL_USER = "ARG_SOCIAL_USER"
    }
}
