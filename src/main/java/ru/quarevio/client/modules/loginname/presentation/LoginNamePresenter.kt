/*
 * Drives the name step of registration. It prefills the name and email from an optional
 * social-login user and keeps the edited name, email and gender in fields that are saved to and
 * restored from a Bundle. On submit it checks them and hands them to the registration interactor.
 * The result comes back through the onRegistration callbacks, which stop the loading state, send
 * analytics and Clickhouse events, and then either show an error or route onward. onStart pushes
 * the current name and email into the view, so values restored by onRestoreState appear on screen
 * the next time onStart runs.
 */
package ru.quarevio.client.modules.loginname.presentation

import android.os.Bundle
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.track
import ru.quarevio.BasePresenter
import ru.quarevio.ClickhouseTracker
import ru.quarevio.LoginNameCallbacks
import ru.quarevio.LoginNameContract
import ru.quarevio.LoginNameRouter
import ru.quarevio.LoginNameSocialData
import ru.quarevio.LoginNameView
import ru.quarevio.RegistrationInteractor
import ru.quarevio.ResourceProvider
import ru.quarevio.ViewUtils.isValidEmail
import ru.quarevio.perform
import ru.quarevio.client.R
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.socialTypeCode as toApiName

class LoginNamePresenter(
    view: LoginNameView,
    router: LoginNameRouter,

    private val registration: RegistrationInteractor,
    private val socialData: LoginNameSocialData,
    private val resources: ResourceProvider,
    private val analytics: AnalyticsTracker,
    private val clickhouse: ClickhouseTracker
) : BasePresenter<LoginNameView, LoginNameRouter>(view, router), LoginNameContract, LoginNameCallbacks {

    /**
     * Without a social user this starts as an empty string. isNameInvalid rejects that because it
     * needs at least two characters.
     */
    private var name: String = socialData.socialUser?.name ?: ""
    private var email: String = socialData.socialUser?.email ?: ""
    /**
     * UNKNOWN means no choice was made. The register call sends it as a null gender.
     */
    private var gender: Gender = Gender.UNKNOWN

    override fun onStart() {
        analytics.track(AnalyticsEvent.LoginNameShown())

        clickhouse.track(ClickhouseEvent.PageLkNameShownEvent(
            loginType = socialData.socialUser?.socialType.toApiName(),
            source = socialData.lkSource,
            isPageFromAuthorization = socialData.flowType,
            isSignIn = false
        ))

        view.setName(name)
        view.setEmail(email)
    }

    override fun onRestoreState(bundle: Bundle) {
        name = bundle.getString("name") ?: ""
        email = bundle.getString("email") ?: ""
        // A missing key, or a value that is not a Gender, falls back to UNKNOWN instead of failing
        // the cast.
        gender = (bundle.getSerializable("gender") as? Gender) ?: Gender.UNKNOWN
    }

    override fun onSaveState(bundle: Bundle) {
        bundle.putString("name", name)
        bundle.putString("email", email)
        bundle.putSerializable("gender", gender)
    }

    override fun updateToolbarTitle() {
        val title = resources.getString(if (socialData.socialUser == null)
            R.string.login_name_toolbar_title_not_social
        else
            R.string.login_name_toolbar_title_social)

        view.setTitle(title)
    }

    override fun onViewReady() {
        // The email field is shown only for social logins. Without one, email stays empty unless
        // it is restored, so the email check on submit is skipped.
        view.setEmailVisible(socialData.socialUser != null)
    }

    override fun onBackClicked() {
        router.goBack()
    }

    override fun onNameChanged(name: String) {
        this.name = name
        view.perform {
            // The submit state is recomputed on every change from the new name. For example, "A"
            // disables submit, while "Al" enables it and "Al2" disables it again.
            setSubmitEnabled(!isNameInvalid())
        }
    }

    override fun onGenderChanged(gender: Gender) {
        this.gender = gender
    }

    override fun onEmailChanged(email: String) {
        this.email = email
    }

    override fun onSubmitClicked() {
        if (isNameInvalid()) {
            view.perform { showError(AccountError.NAME_ERROR.message) }
            return
        }

        // The trimmed value is stored back, so the register call and the later email event both
        // see it without surrounding spaces. An email of only spaces becomes empty and skips
        // validation.
        this.email = this.email.trim()
        if (email.isNotBlank() && !isValidEmail(email)) {
            view.perform {
                showError(AccountError.EMAIL_ERROR.message)
            }
            return
        }

        view.perform {
            clearErrors()
            setLoading(true)
        }
        // The interactor reports back asynchronously through onRegistrationSuccess,
        // onRegistrationError or onRegistrationFailure. Each of these turns loading off again.
        registration.register(
            name = name,
            email = email,
            gender = if (gender != Gender.UNKNOWN) gender.name else null,
            ref = socialData.ref,
            campaign = socialData.campaign)
    }

    // A name must have at least two characters and no digits
    private fun isNameInvalid() = name.contains(Regex("\\d")) || name.length < 2

    override fun onUpdate() {}

    override fun onStop() {}

    override fun onRegistrationError(throwable: Throwable) {
        view.perform {
            setLoading(false)
            showError(R.string.login_name_server_error_title)
        }
    }

    override fun onRegistrationSuccess(user: User) {
        view.perform {
            setLoading(false)
        }

        clickhouse.track(ClickhouseEvent.LoginSuccessEvent(
            loginType = socialData.socialUser?.socialType.toApiName(),
            source = socialData.lkSource,
            isPageFromAuthorization = socialData.flowType)
        )

        // An email event is sent only when an email was given. isEmailChanged compares it with the
        // social email, so without a social user any non-empty email counts as changed.
        if (email.isNotEmpty()) {
            clickhouse.track(ClickhouseEvent.LkEmailSubmitEvent(
                loginType = socialData.socialUser?.socialType.toApiName(),
                source = socialData.lkSource,
                isEmailChanged = email != socialData.socialUser?.email,
                submitType = FromSection.LK_NAME)
            )
        }

        analytics.track(AnalyticsEvent.LoginSuccess(socialData.socialUser?.socialType.toApiName(), true))

        // Social users go straight to the main screen. Everyone else continues to the photo step
        // in registration mode.
        if (socialData.socialUser != null) {
            router.openMain()
        } else {
            router.openLoginPhoto(null, LoginContext.LoginType.REGISTRATION)
        }
    }

    /**
     * Unlike onRegistrationError, which shows a fixed string resource, this shows the message
     * carried by the AccountError and reports its code.
     */
    override fun onRegistrationFailure(error: AccountError) {
        view.perform {
            analytics.track(AnalyticsEvent.RegistrationFailed(
                socialData.socialUser?.socialType?.toApiName(),
                error.code
            ))
            setLoading(false)
            showError(error.message)
        }
    }

}
