package ru.quarevio.client.modules.accountemail.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.quarevio.AccountEmailInteractor
import ru.quarevio.AccountEmailInteractorOutput
import ru.quarevio.UserRepository
import ru.quarevio.ViewProvider
import ru.quarevio.client.usecases.edituserdata.data.EditUserDataResultStatus

/** Saves the account's new e-mail through the user's repository and tells the e-mail screen how it ended; [scope] runs on the main thread. */
class AccountEmailInteractorImpl(
    private val users: UserRepository,
    private val output: ViewProvider<AccountEmailInteractorOutput>,
    private val scope: CoroutineScope,
) : AccountEmailInteractor {

    override fun updateEmail(email: String) {
        scope.launch {
            try {
                val result = users.editEmail(email)
                if (result.status == EditUserDataResultStatus.CLIENT_DATA_OK) {
                    output.get().onEmailUpdated(email)
                } else {
                    output.get().onEditFailure(result.error)
                }
            } catch (e: Exception) {
                output.get().onEmailUpdatedError(e)
            }
        }
    }
}
