package ru.quarevio.client.modules.loginname.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.quarevio.AccountAction
import ru.quarevio.AccountRepository
import ru.quarevio.CredentialStore
import ru.quarevio.LoginNameCallbacks
import ru.quarevio.RegistrationInteractor
import ru.quarevio.SubmitOutcome
import ru.quarevio.UserSession
import ru.quarevio.ViewProvider
import ru.quarevio.client.modules.accountphone.domain.toAccountError
import ru.quarevio.client.modules.confirmsms.domain.signIn
import ru.quarevio.client.repositories.user.data.UserAuthType
import ru.quarevio.shared.account.data.result.AuthStrategyResult

/**
 * Registers the user whose login (same [repository]) asks for the user's data after the code or the network's
 * sign-in: the name and e-mail go to the strategy's step, and the token it then gives signs the user in. The backend's
 * step takes no gender. Answers the name screen through [callbacks], on [scope].
 */
class RegistrationInteractorImpl(
    private val repository: AccountRepository,
    private val session: UserSession,
    private val credentials: CredentialStore,
    private val authType: UserAuthType,
    private val callbacks: ViewProvider<LoginNameCallbacks>,
    private val scope: CoroutineScope,
) : RegistrationInteractor {

    override fun register(name: String, email: String, gender: String?, ref: String?, campaign: String?) {
        scope.launch {
            val outcome = try {
                repository.submit(AccountAction.FillUserInfo(name, email.ifBlank { null }))
            } catch (e: Exception) {
                return@launch callbacks.get().onRegistrationError(e)
            }
            when (outcome) {
                is SubmitOutcome.Authorized -> callbacks.get().onRegistrationSuccess(session.signIn(outcome, authType, credentials))
                else -> {
                    val result = (outcome as? SubmitOutcome.Step)?.result
                    val code = (result as? AuthStrategyResult.Retry)?.answer?.errors?.firstOrNull()?.code
                        ?: (result as? AuthStrategyResult.Error)?.answer?.errors?.firstOrNull()?.code
                    callbacks.get().onRegistrationFailure(code.toAccountError())
                }
            }
        }
    }
}
