/*
 * Closes the controller's picker and then shows it again, so each call starts from a closed
 * picker.
 */
package ru.quarevio.android.wizard.impl.questions.date.controller

private class QuestionDateControllerSelectAnswer2(private val controller: QuestionDateController) :
    Function0<Unit> {
    override fun invoke() {
        controller.picker.close()
        controller.picker.show()
    }

}
