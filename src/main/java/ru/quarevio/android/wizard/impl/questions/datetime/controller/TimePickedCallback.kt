/*
 * Wraps a picked time text, which may be null, in a TimeTextSelected event for the controller's
 * onEvent.
 */
package ru.quarevio.android.wizard.impl.questions.datetime.controller

import ru.quarevio.DateTimeEvent

internal class TimePickedCallback(private val controller: QuestionDateTimeController) :
    Function1<String?, Unit> {
    override fun invoke(time: String?) {
        controller.onEvent(DateTimeEvent.TimeTextSelected(time))
    }

}
