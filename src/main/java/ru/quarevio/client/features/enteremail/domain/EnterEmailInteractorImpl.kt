package ru.quarevio.client.features.enteremail.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.quarevio.EnterEmailContract
import ru.quarevio.EnterEmailInteractor
import ru.quarevio.UserRepository
import ru.quarevio.ViewProvider
import ru.quarevio.shared.errortracker.data.ErrorView

/**
 * Saves the e-mail typed on the enter-e-mail form as the account's, through the user's repository (which updates the
 * session), and leaves the form through [back] once saved; a refused one goes to the form's error handler. [scope]
 * runs on the main thread.
 */
class EnterEmailInteractorImpl(
    private val users: UserRepository,
    private val form: ViewProvider<EnterEmailContract>,
    private val scope: CoroutineScope,
    private val back: () -> Unit,
) : EnterEmailInteractor {

    override fun saveEmail(email: String) {
        scope.launch {
            try {
                val result = users.editEmail(email)
                if (result.isOk()) goBack() else form.get().handleError(IllegalStateException(result.error.code), ErrorView.BANNER)
            } catch (e: Exception) {
                form.get().handleError(e, ErrorView.BANNER)
            }
            form.get().hideProgress()
        }
    }

    override fun goBack() = back()
}
