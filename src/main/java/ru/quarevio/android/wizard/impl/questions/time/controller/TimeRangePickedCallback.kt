/*
 * Adapts a picked start and end time into a range event sent to the time question's controller.
 */
package ru.quarevio.android.wizard.impl.questions.time.controller

import ru.quarevio.TimeEvent

class TimeRangePickedCallback(private val controller: QuestionTimeController) : Function2<String, String, Unit> {
    override fun invoke(from: String, to: String) {
        controller.onEvent(TimeEvent.Range(from, to))
    }
}
