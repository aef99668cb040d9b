package ru.quarevio.client.usecases.edituserdata.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.AnalyticsTracker2
import ru.quarevio.CountdownTimerRepository2
import ru.quarevio.Credential
import ru.quarevio.UserEventPoster
import ru.quarevio.UserEvents
import ru.quarevio.UserSession
import ru.quarevio.client.repositories.user.commands.GetAccountInfoCommand2
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.usecases.edituserdata.data.EditUserDataResultStatus
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

class EditUserDataUseCaseImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val account = backend.state.accounts.account(phone = "79005550002", name = "Ann")
    private val credential = Credential(backend.state.issueToken("CLIENT", account.id).token, JwtCredentialType.CLIENT)
    private val posted = mutableListOf<String>()
    private val session = object : UserSession {
        override fun getUid() = "device-1"
        override var user: User? = User("Ann", credential.token, account.id, "79005550002")
        override val events = UserEventPoster { key, _ -> posted += key }
    }
    private val edit = EditUserDataUseCaseImpl(
        network.client, session,
        object : AnalyticsTracker2 { override fun setUserId(id: String) {} },
        object : CountdownTimerRepository2 {
            override fun getTimer(timerId: String) = null
            override fun hasTimer(timerId: String) = false
            override fun getOrStart(timerId: String, timeInSeconds: Int) = null
            override fun cancel(timerId: String) {}
        },
        Dispatchers.Unconfined
    )

    init {
        network.credentials.save(credential)
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun savedEmailIsInSessionAndAccountInfo() = runBlocking {
        val result = edit.editEmail("ann@example.test")

        assertTrue(result.isOk())
        assertEquals("ann@example.test", session.user!!.email)
        assertEquals(listOf(UserEvents.USER_CHANGED.key, UserEvents.LAST_UPDATED.key), posted)
        assertEquals("ann@example.test", network.client.execute(GetAccountInfoCommand2(credential, 64)).data!!.email)
    }

    @Test
    fun invalidNameComesBackWithItsErrorAndLeavesTheSession() = runBlocking {
        val before = session.user

        val result = edit.editName(" ")

        assertEquals(EditUserDataResultStatus.CLIENT_DATA_ERROR, result.status)
        assertSame(AccountError.NAME_ERROR, result.error)
        assertSame(before, session.user)
        assertEquals(emptyList<String>(), posted)
    }
}
