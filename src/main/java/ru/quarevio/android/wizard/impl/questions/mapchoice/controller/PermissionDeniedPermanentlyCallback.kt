/*
 * Turns a permanent permission denial into the controller's PermissionDeniedPermanently action,
 * which opens the app settings.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.controller

import ru.quarevio.ViewAction

internal class PermissionDeniedPermanentlyCallback(
    private val controller: QuestionMapChoiceController
): () -> Unit {

    override fun invoke() {
        controller.handleAction(ViewAction.PermissionDeniedPermanently)
    }
}
