package ru.quarevio.client.modules.accountname.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.quarevio.AccountNameEditor
import ru.quarevio.AccountNameStateHandler
import ru.quarevio.CommandExecutor
import ru.quarevio.UserRepository
import ru.quarevio.ViewProvider
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.usecases.edituserdata.commands.SetClientDataGraphQlCommand
import ru.quarevio.client.usecases.edituserdata.data.EditUserDataResultStatus

/**
 * Saves the account's new name (through the user's repository, which updates the session) and gender on the
 * backend, and tells the name screen how it ended; [scope] runs on the main thread.
 */
class AccountNameEditorImpl(
    private val users: UserRepository,
    private val gateway: CommandExecutor,
    private val handler: ViewProvider<AccountNameStateHandler>,
    private val scope: CoroutineScope,
) : AccountNameEditor {

    override fun editAccount(name: String?, gender: Gender?) {
        scope.launch {
            try {
                val nameSaved = name == null || users.editName(name).status == EditUserDataResultStatus.CLIENT_DATA_OK
                val genderSaved = gender == null || !nameSaved ||
                    gateway.execute(SetClientDataGraphQlCommand(gender = gender)).data?.gender?.status == EditUserDataResultStatus.CLIENT_DATA_OK
                if (nameSaved && genderSaved) handler.get().onEditSuccess(name, gender) else handler.get().onEditFailure()
            } catch (e: Exception) {
                handler.get().onEditError(e)
            }
        }
    }
}
