package ru.quarevio.client.modules.confirmsms.domain

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.AccountAction
import ru.quarevio.AccountRepository
import ru.quarevio.AuthInteractor
import ru.quarevio.AuthResponse
import ru.quarevio.CredentialStore
import ru.quarevio.SubmitOutcome
import ru.quarevio.UserSession
import ru.quarevio.client.modules.accountphone.domain.AccountPhoneInteractorImpl
import ru.quarevio.client.modules.accountphone.domain.toAccountError
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.user.data.UserAuthType
import ru.quarevio.shared.account.data.result.AuthStrategyResult
import ru.quarevio.shared.account.data.result.success.AuthStrategyStep

/**
 * Checks the SMS code in the login strategy that the phone screen started (same [repository]), and
 * resends it through [phone], whose countdowns it shares. A login keeps its credential in [credentials] and the
 * signed-in user in [session]; a phone change keeps only the credential.
 */
class AuthInteractorImpl(
    private val repository: AccountRepository,
    private val phone: AccountPhoneInteractorImpl,
    private val credentials: CredentialStore,
    private val session: UserSession,
) : AuthInteractor {

    /** The step that the strategy asks for after an accepted code instead of a token (the user's name), if any. */
    var nextStep: AuthStrategyStep? = null
        private set

    override fun getTimer(phone: String): ReceiveChannel<Int>? = this.phone.observeTimer(phone)

    override fun startTimer(phone: String, seconds: Int): ReceiveChannel<Int>? = this.phone.startTimer(phone, seconds)

    override fun stopTimer(phone: String) = this.phone.cancelTimer(phone)

    override suspend fun sendCode(phone: String, isLogin: Boolean, isTwoFactor: Boolean): AuthResponse {
        val result = this.phone.requestPin(phone, !isLogin, isTwoFactor)
        return AuthResponse(result.isSuccess, result.error.takeUnless { result.isSuccess }, result.isSmugglingWay)
    }

    override suspend fun login(phone: String, pin: String, isTwoFactor: Boolean): AuthResponse = validate(pin, true)

    /** The strategy registers a new number in the same step; its next step asks for the user's data. */
    override suspend fun checkPin(phone: String, pin: String, isTwoFactor: Boolean): AuthResponse = validate(pin, true)

    override suspend fun editPhone(phone: String, pin: String): AuthResponse = validate(pin, false)

    private suspend fun validate(pin: String, signIn: Boolean): AuthResponse =
        when (val outcome = repository.submit(AccountAction.ValidatePin(pin))) {
            is SubmitOutcome.Authorized -> {
                if (signIn) session.signIn(outcome, UserAuthType.PHONE, credentials) else credentials.save(outcome.credential)
                AuthResponse(true)
            }
            is SubmitOutcome.Step -> when (val result = outcome.result) {
                is AuthStrategyResult.Success -> AuthResponse(true).also { nextStep = result.step }
                is AuthStrategyResult.Retry -> AuthResponse(false, result.answer.errors.firstOrNull()?.code.toAccountError())
                else -> AuthResponse(false, null.toAccountError())
            }
            else -> AuthResponse(true)
        }

    override fun shouldOpenSmugglingWay(): Boolean = phone.shouldOpenSmugglingWay()

    override fun onCannotLogin() = phone.onCannotLogin()
}

/**
 * Keeps the client that a login strategy signed in: the credential, and the session's user with its id, which the
 * next start reads to open home.
 */
internal fun UserSession.signIn(outcome: SubmitOutcome.Authorized, type: UserAuthType, credentials: CredentialStore): User {
    credentials.save(outcome.credential)
    val user = User(outcome.profile, type, outcome.credential)
    this.user = user
    setToken(outcome.credential.token)
    user.id.toIntOrNull()?.let(::setId)
    return user
}
