/*
 * Reports a failed add-to-contacts attempt by loading the localized message, showing it through
 * the presenter and then as a view notice.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ViewActions
import ru.quarevio.client.R

class AddToContactAction(
    private val presenter: ChatPresenter,
) : () -> Unit {
    override fun invoke() {
        val message = presenter.resources.getString(R.string.chat_fail_to_add_to_contacts)
        presenter.showMessage(message)
        // The same message string is passed on, so the presenter message and the view notice read
        // the same.
        ViewActions.perform(presenter.view, AddToContactFailedAction(message))
    }
}
