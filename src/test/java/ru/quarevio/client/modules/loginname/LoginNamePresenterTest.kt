package ru.quarevio.client.modules.loginname

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.ClickhouseTracker
import ru.quarevio.LoginNameRouter
import ru.quarevio.LoginNameSocialData
import ru.quarevio.LoginNameView
import ru.quarevio.RegistrationInteractor
import ru.quarevio.client.R
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.modules.loginname.presentation.LoginNamePresenter
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource

@RunWith(RobolectricTestRunner::class)
class LoginNamePresenterTest {
    private val shown = mutableListOf<Any>()
    private val opened = mutableListOf<Any>()
    private val registered = mutableListOf<List<String?>>()
    private val events = mutableListOf<String>()

    private fun presenter(socialUser: SocialUser?) = LoginNamePresenter(
        object : LoginNameView {
            override fun setTitle(title: String) { shown += title }
            override fun setName(name: String) { shown += "name=$name" }
            override fun setEmail(email: String) { shown += "email=$email" }
            override fun setEmailVisible(isVisible: Boolean) { shown += "emailVisible=$isVisible" }
            override fun setSubmitEnabled(isEnabled: Boolean) { shown += "submit=$isEnabled" }
            override fun setLoading(isLoading: Boolean) { shown += "loading=$isLoading" }
            override fun showError(message: Int) { shown += message }
            override fun clearErrors() { shown += "cleared" }
        },
        object : LoginNameRouter {
            override fun goBack() { opened += "back" }
            override fun openMain() { opened += "main" }
            override fun openLoginPhoto(socialUser: SocialUser?, loginType: LoginContext.LoginType) { opened += loginType }
        },
        object : RegistrationInteractor {
            override fun register(name: String, email: String, gender: String?, ref: String?, campaign: String?) {
                registered += listOf(name, email, gender, ref, campaign)
            }
        },
        object : LoginNameSocialData {
            override val socialUser = socialUser
            override val lkSource = LkSource.FORCE_LOGIN
            override val flowType = true
            override val ref: String? = "ref1"
            override val campaign: String? = null
        },
        AndroidResourceProvider(ApplicationProvider.getApplicationContext()),
        object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) { events += event.eventName }
        },
        object : ClickhouseTracker {
            override fun trackEvent(event: app.analytics.events.AnalyticsEvent) {}
            override fun track(event: ClickhouseEvent) { events += event.eventName }
        },
    )

    @Test
    fun phoneRegistrationSendsNameAndGenderThenGoesToThePhotoStep() {
        val presenter = presenter(socialUser = null)
        presenter.onStart()
        presenter.onViewReady()
        presenter.onNameChanged("Anna")
        presenter.onGenderChanged(Gender.FEMALE)
        presenter.onSubmitClicked()
        presenter.onRegistrationSuccess(User("Anna", "t", "1", "79005550001"))

        assertEquals(listOf(listOf("Anna", "", "FEMALE", "ref1", null)), registered)
        assertEquals(listOf<Any>(LoginContext.LoginType.REGISTRATION), opened)
        assertEquals(listOf<Any>("name=", "email=", "emailVisible=false", "submit=true", "cleared", "loading=true", "loading=false"), shown)
        assertEquals(listOf("page_lk_name_shown", "login_success"), events)
    }

    @Test
    fun badNameOrEmailIsRefusedBeforeRegistrationAndAServerRefusalShowsItsMessage() {
        val presenter = presenter(SocialUser("u1", "token", socialType = SocialType.VK, name = "A", email = "mail@example.org"))
        presenter.onStart()
        presenter.onSubmitClicked()
        presenter.onNameChanged("Anna2")
        presenter.onSubmitClicked()
        presenter.onNameChanged("Anna")
        presenter.onEmailChanged("not-an-email")
        presenter.onSubmitClicked()
        presenter.onEmailChanged(" anna@example.org ")
        presenter.onSubmitClicked()
        presenter.onRegistrationFailure(AccountError.EMAIL_ERROR)

        assertEquals(listOf(listOf("Anna", "anna@example.org", null, "ref1", null)), registered)
        assertEquals(
            listOf<Any>("name=A", "email=mail@example.org", AccountError.NAME_ERROR.message, "submit=false",
                AccountError.NAME_ERROR.message, "submit=true", AccountError.EMAIL_ERROR.message, "cleared", "loading=true",
                "loading=false", R.string.user_account_error_wrong_email),
            shown
        )
        assertEquals(emptyList<Any>(), opened)
    }
}
