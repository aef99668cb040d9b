/*
 * Passes both ends of a picked time range, either of which may be null, to the controller as a
 * DateRangeSelected event.
 */
package ru.quarevio.android.wizard.impl.questions.datetime.controller

import ru.quarevio.DateTimeEvent

internal class TimeRangePickedCallback(private val controller: QuestionDateTimeController) :
    Function2<String?, String?, Unit> {
    override fun invoke(time1: String?, time2: String?) {
        controller.onEvent(DateTimeEvent.DateRangeSelected(time1, time2))
    }

}
