package ru.quarevio.client.modules.accountname.presentation

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.AccountInfoProvider
import ru.quarevio.AccountNameModel
import ru.quarevio.AccountNameView
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.ClickhouseTracker
import ru.quarevio.client.R
import ru.quarevio.client.core.common.Gender
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import ru.quarevio.AnalyticsTracker2
import ru.quarevio.Credential
import ru.quarevio.ViewProvider
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesTimerStorage
import ru.quarevio.client.modules.account.waitFor
import ru.quarevio.client.modules.accountname.domain.AccountNameEditorImpl
import ru.quarevio.client.repositories.countdowntimer.internal.CountdownTimerRepositoryImpl
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.usecases.edituserdata.internal.EditUserDataUseCaseImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class AccountNamePresenterTest {

    private class View : AccountNameView {
        var saveEnabled: Boolean? = null
        val errors = mutableListOf<Int>()
        var progress = false
        override fun setName(name: String) {}
        override fun setGender(gender: Gender) {}
        override fun showProgress(show: Boolean) { progress = show }
        override fun setSaveEnabled(boolean: Boolean) { saveEnabled = boolean }
        override fun showError(messageRes: Int) { errors += messageRes }
        override fun showMessage(messageRes: Int) { errors += messageRes }
        override fun dismissSnackbar() {}
        override fun hideKeyboard() {}
    }

    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val client = backend.state.accounts.account(phone = "79005550301", name = "Anna")
    private val session = ApplicationProvider.getApplicationContext<MainApplication>().userSession
    private val view = View()
    private var exited = false
    private val account = object : AccountInfoProvider {
        override val name = "Anna"
        override val gender = Gender.FEMALE
    }

    init {
        val credential = Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT)
        network.credentials.save(credential)
        session.user = User("Anna", credential.token, client.id, "79005550301")
    }

    @After
    fun stop() = backend.stop()

    /** The name screen's presenter over the app's editor, which saves on the backend stand-in. */
    private fun presenter(): AccountNamePresenter {
        val users = EditUserDataUseCaseImpl(network.client, session, object : AnalyticsTracker2 { override fun setUserId(id: String) {} },
            CountdownTimerRepositoryImpl(PreferencesTimerStorage(RuntimeEnvironment.getApplication())), Dispatchers.IO)
        lateinit var presenter: AccountNamePresenter
        presenter = AccountNamePresenter(
            view,
            object : AccountNameModel { override fun exit() { exited = true } },
            AccountNameEditorImpl(users, network.client, ViewProvider { presenter }, MainScope()),
            account,
            AndroidResourceProvider(RuntimeEnvironment.getApplication()),
            object : AnalyticsTracker { override fun track(event: ClickhouseEvent) {} },
            object : ClickhouseTracker {
                override fun trackEvent(event: app.analytics.events.AnalyticsEvent) {}
                override fun track(event: ClickhouseEvent) {}
            },
            { }
        ).apply { resetToInitial() }
        return presenter
    }

    @Test
    fun aChangedNameIsSavedAloneAndTheScreenCloses() {
        val presenter = presenter()
        presenter.onStart()
        assertEquals(false, view.saveEnabled)
        presenter.onNameEdited("Maria")
        assertEquals(true, view.saveEnabled)
        presenter.onSaveClicked()
        waitFor { exited }
        assertEquals("Maria", client.name)
        assertEquals(null, client.data["gender"])
        assertFalse(view.progress)
    }

    @Test
    fun aNameWithADigitOrUnderTwoLettersIsRefused() {
        val presenter = presenter()
        for (name in listOf("A", "Anna2")) {
            presenter.onNameEdited(name)
            assertEquals(false, view.saveEnabled)
            presenter.onSaveClicked()
        }
        assertEquals(listOf(R.string.user_account_error_wrong_name, R.string.user_account_error_wrong_name), view.errors)
        assertEquals("Anna", client.name)
    }

    @Test
    fun onlyTheChangedGenderIsSentAndItSurvivesRecreation() {
        val first = presenter()
        first.onGenderClicked(Gender.MALE)
        val saved = Bundle().also(first::onSaveInstanceState)
        val again = presenter()
        again.onRestoreInstanceState(saved)
        again.onSaveClicked()
        waitFor { exited }
        assertEquals("male", client.data["gender"])
        assertEquals("Anna", client.name)
    }
}
