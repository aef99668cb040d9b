/*
 * Presenter for a forced-login screen. Auth choices are reported to analytics and then passed to
 * the router. The become-specialist action is reported to analytics and opens a flow through the
 * router. On start, two coroutines run on the main dispatcher: one collects the selected city and
 * either shows it or raises a geo popup, and the other sets which social buttons are visible. The
 * popup's two action ids come back through onGeoPopupResult. Work launched in onStart is paired
 * with the cancel call in onStop, and failures without their own handler become a full-screen
 * error.
 */
package ru.quarevio.client.modules.forcelogin.presentation

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.ActivityResultFragment
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvent
import ru.quarevio.ClickhouseTracker
import ru.quarevio.DialogFactory
import ru.quarevio.BasePresenter
import ru.quarevio.CityInfo
import ru.quarevio.CoroutineLauncher
import ru.quarevio.DialogResult
import ru.quarevio.ErrorData
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorTracker
import ru.quarevio.ForceLoginContract
import ru.quarevio.ForceLoginInteractor
import ru.quarevio.ForceLoginRouter
import ru.quarevio.ForceLoginView
import ru.quarevio.GeoDialogResult
import ru.quarevio.ResourceProvider
import ru.quarevio.perform
import ru.quarevio.trackingName
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorView

class ForceLoginPresenter(
    view: ForceLoginView,
    router: ForceLoginRouter,
    private val geoInteractor: ForceLoginInteractor,
    private val resources: ResourceProvider,
    private val eventSender: Analytics,
    private val analytics: ClickhouseTracker,
    override val errorSource: ErrorTracker,
) : BasePresenter<ForceLoginView, ForceLoginRouter>(view, router), ForceLoginContract, ActivityResultFragment {

    /**
     * Default handler for every coroutine launched on this scope that does not supply its own
     * handler.
     */
    private val exceptionHandler: CoroutineExceptionHandler = ForceLoginExceptionHandler()
    /**
     * The SupervisorJob keeps one failing child from cancelling its siblings. For example, a
     * failed availability check leaves the city collection running. Dispatchers.Main lets the view
     * and router be called directly.
     */
    private val scope = CoroutineLauncher { CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main) }

    // No additional error data is attached for this screen
    override val errorData: (ErrorData) -> Unit
        get() = {}

    override fun getScreenName(): String = "ForceLogin"

    /**
     * The when is an expression without an else branch, so it must cover every SocialType. A new
     * value will not compile until it is mapped here.
     */
    override fun onSocialTypeChosen(socialType: SocialType) {
        val authStrategy = when (socialType) {
            SocialType.GOOGLE -> AuthStrategyType.GOOGLE
            SocialType.FACEBOOK -> AuthStrategyType.FB
            SocialType.VK -> AuthStrategyType.VK
        }
        analytics.send(ClickhouseEvent.LoginAuthTypeChosenEvent(socialType.trackingName(), LkSource.FORCE_LOGIN))
        router.openAuthScreen(authStrategy)
    }

    override fun onBecomeSpecialistButtonClicked() {
        // Two trackers are used: the Analytics logger for the click, and the tracked event in
        // onSuccess, which records whether the user was sent to the app store.
        eventSender.logEvent(AnalyticsEvent.BecomeSpecialistClicked())
        router.openBecomeSpecialist(
            onSuccess = { redirectedToAppStore ->
                analytics.send(ClickhouseEvent.RedirectToBO(redirectedToAppStore, FromSection.PAGE_INTRO_LOGIN))
            },
            onFailure = {
                val errorMessage = resources.getString(R.string.force_login_browser_not_found)
                ErrorLogger.log(IllegalStateException(errorMessage))
                view.perform { showErrorMessage(errorMessage) }
            },
        )
    }

    /**
     * Phone has no SocialType, so its tracking name is the literal "phone".
     */
    override fun onPhoneAuthChosen() {
        analytics.send(ClickhouseEvent.LoginAuthTypeChosenEvent("phone", LkSource.FORCE_LOGIN))
        router.openAuthScreen(AuthStrategyType.PHONE)
    }

    override fun onErrorRetryClicked() {
        view.perform { retry() }
    }

    override fun onStart() {
        analytics.send(ClickhouseEvent.PageIntroLoginShownEvent())
        // Every city emission calls onSelectedCityChanged. Collection lasts until the scope is
        // cancelled.
        scope.launch { geoInteractor.observeSelectedCity().collect(::onSelectedCityChanged) }
        scope.launch {
            // Both flags are read one after the other, then applied in a single view update. If
            // either read throws, neither button changes, and the default handler shows the
            // full-screen error.
            val isFacebookVisible = geoInteractor.isFacebookAuthAvailable()
            val isGoogleVisible = geoInteractor.isGoogleAuthAvailable()
            view.perform {
                setFacebookButtonVisible(isFacebookVisible)
                setGoogleButtonVisible(isGoogleVisible)
            }
        }
    }

    override fun onChangeCityButtonClicked() {
        val handler = ChangeCityExceptionHandler()
        // Passing a handler to launch replaces the scope's handler for this coroutine, because
        // both use the same context key. A failed geo check is logged and selection still opens,
        // with geo off, instead of showing the full-screen error.
        scope.launch(handler) {
            val isGeoAvailable = geoInteractor.isGeoAvailable()
            router.openCitySelection(isGeoAvailable, FromSection.PAGE_INTRO_LOGIN)
        }
    }

    override fun onStop() {
        scope.cancel()
    }

    override fun onGeoPopupResult(actionId: String, result: DialogResult?) {
        val fromSection = FromSection.INTRO_POPUP
        // Both branches need a GeoDialogResult with a matching action id. Any other id or result
        // type is ignored. Both branches mark the popup shown before acting, so confirming shows
        // the city, and escaping opens manual selection with geo off.
        when {
            actionId == "action_geo_confirm" && result is GeoDialogResult -> {
                val cityName = result.cityName
                analytics.send(ClickhouseEvent.CityChanged(fromSection))
                geoInteractor.markGeoPopupShown()
                view.perform { showSelectedCity(cityName) }
            }
            actionId == "action_geo_escape" && result is GeoDialogResult -> {
                val cityId = result.cityId
                analytics.send(ClickhouseEvent.PopupCityByIpDeclined(cityId, fromSection))
                geoInteractor.markGeoPopupShown()
                router.openCitySelection(false, fromSection)
            }
        }
    }

    private fun onSelectedCityChanged(cityInfo: CityInfo?) {
        // A null city, or null fields, become empty strings. The popup then formats an empty name
        // into its title and carries an empty id.
        val cityId = cityInfo?.id.orEmpty()
        val cityName = cityInfo?.name.orEmpty()
        // The interactor decides between the popup and a plain display, and it is asked again on
        // every emission.
        when (geoInteractor.shouldShowGeoPopup()) {
            true -> {
                analytics.send(ClickhouseEvent.CityByIpPopupShown(cityId, FromSection.INTRO_POPUP))
                view.perform {
                    val dialog = DialogFactory.build {
                        title = resources.getFormattedString(R.string.force_login_geo_popup_title, cityName)
                        // The id and name travel with the dialog and return as the GeoDialogResult
                        // that onGeoPopupResult reads.
                        result = GeoDialogResult(cityId = cityId, cityName = cityName)
                        cancelable = false
                        // These action ids must match the strings compared in onGeoPopupResult, or
                        // the choice is dropped.
                        addAction("action_geo_confirm") { textRes = R.string.force_login_geo_popup_primary_button }
                        addAction("action_geo_escape") {
                            textRes = R.string.force_login_geo_popup_secondary_button
                            textStyle = ActionTextStyle.M_REGULAR
                        }
                    }
                    showDialog(dialog)
                }
            }
            false -> view.perform { showSelectedCity(cityName) }
        }
    }

    /**
     * Turns an uncaught coroutine failure into error info for this screen, using the full-screen
     * view, the screen name and errorData, which adds nothing, and shows it on the view.
     */
    private inner class ForceLoginExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val errorInfo = errorSource.getErrorType(exception, ErrorView.FULL_SCREEN, getScreenName(), errorData)
            view.perform { showError(errorInfo) }
        }
    }

    /**
     * Logs the failure and falls back to opening city selection with geo unavailable, so the
     * button still leads somewhere.
     */
    private inner class ChangeCityExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorLogger.log(exception)
            router.openCitySelection(false, FromSection.PAGE_INTRO_LOGIN)
        }
    }

    companion object
}
