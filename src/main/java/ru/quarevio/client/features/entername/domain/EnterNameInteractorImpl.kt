package ru.quarevio.client.features.entername.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.quarevio.EnterNameContract
import ru.quarevio.EnterNameInteractor
import ru.quarevio.UserRepository
import ru.quarevio.ViewProvider
import ru.quarevio.shared.errortracker.data.ErrorView

/**
 * Saves the name typed on the enter-name form as the account's, through the user's repository (which updates the
 * session); [done] follows a saved name, a refused one goes to the form's error handler. [scope] runs on the main thread.
 */
class EnterNameInteractorImpl(
    private val users: UserRepository,
    private val form: ViewProvider<EnterNameContract>,
    private val scope: CoroutineScope,
    private val done: () -> Unit,
) : EnterNameInteractor {

    override fun saveName(name: String) {
        scope.launch {
            try {
                val result = users.editName(name)
                if (result.isOk()) done() else form.get().handleError(IllegalStateException(result.error.code), ErrorView.BANNER)
            } catch (e: Exception) {
                form.get().handleError(e, ErrorView.BANNER)
            }
            form.get().hideProgress()
        }
    }
}
