/*
 * Runs the screen where the user picks how to log in. onStart records a shown event, reads
 * Facebook and Google availability and passes both flags to the view. Each choice records a
 * LoginAuthTypeChosenEvent tagged LkSource.MY_PROFILE and then asks the router to open the
 * matching AuthStrategyType. The presenter keeps no state, so saving and restoring do nothing.
 */
package ru.quarevio.client.modules.loginchooser.presentation

import android.os.Bundle
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.LoginChooserPresenterContract
import ru.quarevio.LoginChooserRouter
import ru.quarevio.LoginChooserView
import ru.quarevio.SocialAvailability
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.runOnView
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource

internal class LoginChooserPresenter(
    view: LoginChooserView,
    router: LoginChooserRouter,
    private val socialAvailability: SocialAvailability,
    private val eventTracker: AnalyticsTracker,
    override val errorState: ErrorHandler
) : BasePresenter<LoginChooserView, LoginChooserRouter>(view, router),
    LoginChooserPresenterContract {

    override fun getScreenName(): String = "LoginChooser"

    /**
     * Nothing needs saving, because button visibility is read again from socialAvailability on
     * every onStart.
     */
    override fun onSaveInstanceState(bundle: Bundle) {}

    override fun onRestoreInstanceState(bundle: Bundle) {}

    /**
     * Runs on every start, so a change in social availability is picked up the next time the
     * screen starts.
     */
    override fun onStart() {
        eventTracker.track(ClickhouseEvent.PageMyProfileLoginShownEvent())

        val isFacebookVisible = socialAvailability.isFacebookAvailable()
        val isGoogleVisible = socialAvailability.isGoogleAvailable()

        runOnView(view) {
            setFacebookButtonVisible(isFacebookVisible)
            setGoogleButtonVisible(isGoogleVisible)
        }
    }

    /**
     * Every ErrorData passed here is ignored.
     */
    override val errorData: (ErrorData) -> Unit
        get() = {}

    override fun onStop() {}

    override fun onPause() {}

    override fun onPhoneLoginChosen() {
        // Phone login uses the literal "phone" as the event's type value, while social logins use
        // SocialType.serverValue.
        eventTracker.track(ClickhouseEvent.LoginAuthTypeChosenEvent("phone", LkSource.MY_PROFILE))
        router.openAuthStrategy(AuthStrategyType.PHONE)
    }

    override fun onSocialLoginChosen(type: SocialType) {
        eventTracker.track(ClickhouseEvent.LoginAuthTypeChosenEvent(type.serverValue, LkSource.MY_PROFILE))
        router.openAuthStrategy(
            when (type) {
                SocialType.FACEBOOK -> AuthStrategyType.FB
                SocialType.GOOGLE -> AuthStrategyType.GOOGLE
                SocialType.VK -> AuthStrategyType.VK
            }
        )
    }

    /**
     * Reached from the fragment's toolbar right button.
     */
    override fun goBack() = router.close()
}
