/*
 * Drives three screens' view models against the test backend, collecting their view events and
 * tracked analytics in shared lists. The e-mail test shows the session user's address in the
 * subtitle, and a first repeat sends one e-mail with a success alert. An immediate second repeat
 * is refused with an error alert that has an action and adds one client-log record. The social
 * test checks the VK login event at start, then the failure and success paths with their tracking.
 * The edit test opens the name editor at start, refuses a blank name, saves a new one, and closes
 * after a confirmed e-mail.
 */
package ru.quarevio.client.features.auth

import ru.quarevio.client.repositories.countdowntimer.internal.CountdownTimerRepositoryImpl
import ru.quarevio.client.PreferencesTimerStorage
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import ru.quarevio.AccountEditParams
import ru.quarevio.AccountEditRouter
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.EmptyDialogResult
import ru.quarevio.ErrorEffect
import ru.quarevio.ShowDialog
import ru.quarevio.client.features.accountedit.data.AccountEditStandaloneType
import ru.quarevio.client.features.accountedit.viewmodel.AccountEditViewModel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.usecases.edituserdata.internal.EditUserDataUseCaseImpl
import ru.quarevio.shared.clickhouse.data.FromSection
import androidx.test.core.app.ApplicationProvider
import logintype.SocialLoginType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AlertData
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AuthError
import ru.quarevio.AuthResult
import ru.quarevio.Credential
import ru.quarevio.EmailSubmitRouter
import ru.quarevio.EnterSocialAction
import ru.quarevio.EnterSocialState
import ru.quarevio.EnterSocialView
import ru.quarevio.ViewEvent
import ru.quarevio.client.R
import ru.quarevio.client.features.emailsubmit.domain.EmailSubmitInteractorImpl
import ru.quarevio.client.features.emailsubmit.viewmodel.EmailSubmitViewModel
import ru.quarevio.client.features.entersocial.viewmodel.EnterSocialViewModel
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import kotlinx.serialization.json.jsonPrimitive
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication

/** The account edit and "e-mail sent" screens against the backend stand-in, and the social login screen, through their view models. */
@RunWith(RobolectricTestRunner::class)
class AccountViewModelsTest : AppBackendTest() {
    /**
     * Points a test network client at the backend; the e-mail interactor uses its engine, and its
     * credentials carry the issued token.
     */
    private val network = TestNetwork(backend.url)
    private val tracked = mutableListOf<ClickhouseEvent>()
    private val analytics = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) { tracked += event }
    }
    /**
     * The app's error tracker; the e-mail test expects a refused repeat to appear in the backend's
     * client log through it.
     */
    private val errors = ApplicationProvider.getApplicationContext<MainApplication>().errorTracker
    /**
     * View events from all view models in a test, appended in the order they are posted.
     */
    private val events = mutableListOf<ViewEvent>()

    /**
     * Polls until at least count events have arrived or five seconds pass. It does not fail on its
     * own; the assertion after it does.
     */
    private fun awaitEvents(count: Int) {
        val until = System.currentTimeMillis() + 5000
        while (events.size < count && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun `a new confirmation link is sent once, and a second one at once is refused with a retry banner`() {
        val client = backend.state.accounts.account(phone = "79005550011", name = "Ivan")
        // Signs the test network in as this account with a CLIENT token the backend issued for its
        // id.
        network.credentials.credential =
            Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT)
        val session = ApplicationProvider.getApplicationContext<MainApplication>().userSession
        // The session user supplies the address shown in the subtitle, which is also the one the
        // backend later mails.
        session.user = User("Ivan", null, client.id, "79005550011", email = "ivan@example.org")
        val viewModel = EmailSubmitViewModel(object : EmailSubmitRouter {
            override fun goBack() {}
            override fun openEmailChange() {}
        }, EmailSubmitInteractorImpl(session, network.engine),
            AndroidResourceProvider(ApplicationProvider.getApplicationContext()), analytics, errors)
        // observeForever registers without a lifecycle owner, so events are collected as soon as
        // they are posted.
        viewModel.eventsObservable.observeForever { events += it }
        viewModel.initializeState(null)
        assertEquals("We sent a link to ivan@example.org", viewModel.stateObservable.value!!.subtitle!!.subtitle)

        viewModel.onRepeatEmailClicked()
        awaitEvents(1)
        assertEquals(R.string.email_submit_repeat_email_success, (events[0] as AlertData).titleRes)
        // sentEmails lists each address the backend mailed; one entry means exactly one e-mail
        // went out.
        assertEquals(listOf("ivan@example.org"), backend.state.data.accounts.sentEmails)

        viewModel.onRepeatEmailClicked()
        awaitEvents(2)
        val refused = events[1] as AlertData
        assertEquals(R.string.email_submit_repeat_email_error, refused.titleRes)
        // The banner's error reaches the client log as a warning.
        val until = System.currentTimeMillis() + 5000
        // Waits up to five seconds for the record to reach the backend's client log; the main
        // looper is not idled here.
        while (backend.clientLog.records.isEmpty() && System.currentTimeMillis() < until) Thread.sleep(20)
        // Exactly one record, whose level field reads "40".
        assertEquals(listOf("40"), backend.clientLog.records.map { it["level"]!!.jsonPrimitive.content })
        assertNotNull(refused.action)
        // Still one sent e-mail: the refused repeat mailed nothing.
        assertEquals(1, backend.state.data.accounts.sentEmails.size)
    }

    @Test
    fun `social login starts at once, a failure shows the network error and a success hands the user on`() {
        val shown = mutableListOf<Any>()
        val viewModel = EnterSocialViewModel(EnterSocialState(SocialLoginType.VK, LkSource.FORCE_LOGIN, false),
            object : EnterSocialView {
                override fun onAuthSuccess(user: SocialUser) { shown += user }
                override fun showErrorMessage(message: Int) { shown += message }
            }, analytics, errors)
        viewModel.eventsObservable.observeForever { events += it }
        viewModel.initializeState(null)
        // Idling delivers the event posted during initializeState. single() also asserts that only
        // one event was emitted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SocialLoginType.VK, (events.single() as EnterSocialAction.SocialLoginAction).socialType)

        // A cancelled authorization, with code E_CANCELLED, is still shown as the network error
        // and tracked as a failure.
        viewModel.onSocialAuthResult(AuthResult.AuthFailure(AuthError("E_CANCELLED", null)))
        assertEquals(listOf<Any>(R.string.enter_social_network_error), shown)
        // tracked.single() also shows that initialization tracked nothing.
        assertTrue(tracked.single() is ClickhouseEvent.LoginAuthSocialFailedEvent)

        val user = SocialUser("1", "token", socialType = SocialType.VK)
        viewModel.onSocialAuthResult(AuthResult.AuthSuccess(user))
        assertEquals(user, shown.last())
        assertTrue(tracked.last() is ClickhouseEvent.LoginAuthSocialSuccessEvent)
    }

    @Test
    fun `a saved name closes the editor, a refused one shows its error, a saved e-mail asks to confirm it`() {
        // The app's network client and session, signed in as the client; the use case as the account screen's graph makes it.
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        val client = backend.state.accounts.account(phone = "79005550012", name = "Ann")
        val credential = Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT)
        // Stores the credential in the app's preferences credential store; the session user gets
        // the same token below.
        MainApplication.PreferencesCredentialStore(app).save(credential)
        val session = app.userSession.apply { user = User("Ann", credential.token, client.id, "79005550012") }
        val edit = EditUserDataUseCaseImpl(app.networkClient(), session,
            object : AnalyticsUserIdTracker { override fun setUserId(id: String) {} },
            CountdownTimerRepositoryImpl(PreferencesTimerStorage(app)), Dispatchers.IO)
        val routes = mutableListOf<String>()
        val viewModel = AccountEditViewModel(errors, object : AccountEditRouter {
            override fun openNameEdit(name: String) { routes += "name:$name" }
            override fun openEmailEdit(email: String, source: FromSection) { routes += "email:$email" }
            override fun goBack() { routes += "back" }
        }, AccountEditParams(AccountEditStandaloneType.NAME, FromSection.PAGE_EMAIL_CONFIRM),
            edit, analytics)
        viewModel.eventsObservable.observeForever { events += it }
        viewModel.initializeState(null)
        // With the NAME standalone type, initializeState routes straight to the name editor with
        // the current name "Ann".
        assertEquals(listOf("name:Ann"), routes)

        // A name of a single space is refused with an ErrorEffect whose alert title is
        // NAME_ERROR's message, and no route is added.
        viewModel.onNameEntered(" ")
        awaitEvents(1)
        assertEquals(AccountError.NAME_ERROR.message, (events[0] as ErrorEffect).alert.titleRes)

        viewModel.onNameEntered("Anna")
        // The route list reaches two entries once the successful save sends the editor back.
        awaitRoutes(routes, 2)
        assertEquals("back", routes.last())
        // After the save, the session's user carries the new name.
        assertEquals("Anna", session.user!!.name)

        viewModel.onEmailEntered("ann@example.test")
        awaitEvents(2)
        assertEquals(R.string.account_edit_dialog_confirm_email_title, (events[1] as ShowDialog).dialog.titleRes)
        // Delivering the dialog result under this key closes the editor again, so the list ends
        // with two "back" entries.
        viewModel.onMessage("action_confirm_email_success", EmptyDialogResult)
        assertEquals(listOf("name:Ann", "back", "back"), routes)
    }

    /**
     * Same polling as awaitEvents, but on the list of routes the router recorded.
     */
    private fun awaitRoutes(routes: List<String>, count: Int) {
        val until = System.currentTimeMillis() + 5000
        while (routes.size < count && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
