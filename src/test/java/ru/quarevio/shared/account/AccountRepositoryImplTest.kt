/*
 * Drives the account repository's sign-in flows against the in-process backend over a test network
 * client. A phone sign-in starts, submits the phone, and reads the PIN the backend recorded as
 * sent by SMS. A social sign-in submits a token instead. Refusals come back as a Retry step
 * carrying error codes, which errorCodes extracts.
 */
package ru.quarevio.shared.account

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.AccountAction
import ru.quarevio.AuthState
import ru.quarevio.ErrorReporter
import ru.quarevio.SubmitOutcome
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.account.data.result.AuthStrategyResult
import ru.quarevio.shared.account.data.result.error.AuthStrategyErrorCode
import ru.quarevio.shared.account.data.result.success.AuthStrategyStep
import ru.quarevio.shared.account.internal.AccountRepositoryImpl
import ru.quarevio.shared.account.local.AuthLocalDataSourceImpl
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

class AccountRepositoryImplTest {
    private val backend = BackendServer.start()
    /**
     * Errors the repository reports are dropped.
     */
    private val repository = AccountRepositoryImpl(
        AuthLocalDataSourceImpl(),
        AccountRemoteDataSourceImpl(TestNetwork(backend.url).client),
        object : ErrorReporter { override fun report(error: Throwable?) {} },
    )

    @After
    fun stop() = backend.stop()

    /**
     * Casts the outcome to a Step holding a Retry, so any other outcome fails with a
     * ClassCastException. Returns the codes of its errors in order.
     */
    private fun errorCodes(outcome: SubmitOutcome): List<AuthStrategyErrorCode> =
        ((outcome as SubmitOutcome.Step).result as AuthStrategyResult.Retry).answer.errors.map { it.code }

    /**
     * The phone goes in formatted, and the validation step carries it as digits only, 79001234567.
     * The PIN returned is the last one the backend sent.
     */
    private suspend fun askPin(): String {
        val first = repository.start(AuthState.Direct(AuthStrategyType.PHONE), "msk") as AuthStrategyResult.Success
        assertTrue(first.step is AuthStrategyStep.FillPhone)
        val asked = repository.submit(AccountAction.FillPhone("+7 900 123-45-67")) as SubmitOutcome.Step
        assertEquals("79001234567", ((asked.result as AuthStrategyResult.Success).step as AuthStrategyStep.ValidatePincode).phoneNumber)
        return backend.state.accounts.sms.last().pin
    }

    @Test
    fun stalePinIsRefused() = runBlocking {
        val pin = askPin()
        // A negative lifetime makes the PIN already expired when it is submitted.
        backend.state.accounts.pinTtlMillis = -1

        assertEquals(
            listOf(AuthStrategyErrorCode.PINCODE_SUBMIT_TIMEOUT_EXPIRED),
            errorCodes(repository.submit(AccountAction.ValidatePin(pin))),
        )
    }

    @Test
    fun googleSignInTokenLogsIn() = runBlocking {
        val first = repository.start(AuthState.Direct(AuthStrategyType.GOOGLE), "spb") as AuthStrategyResult.Success
        assertTrue(first.step is AuthStrategyStep.SocialNetGoogle)

        // A token the backend never issued is refused with access denied.
        val forged = repository.submit(AccountAction.RequestSocNetGoogle("google-forged"))
        assertEquals(listOf(AuthStrategyErrorCode.OAUTH_ACCESS_DENIED), errorCodes(forged))

        // signIn issues a token that the backend accepts for that social account. Submitting it
        // authorizes a profile with the given name.
        val token = backend.state.accounts.signIn("google", "alice")
        val outcome = repository.submit(AccountAction.RequestSocNetGoogle(token)) as SubmitOutcome.Authorized
        assertEquals("alice", outcome.profile.name)
    }
}
