/*
 * Turns a date-time picked in the calendar opened by the date-time controller into a
 * DateTimeSelected event posted back to that controller.
 */
package ru.quarevio.android.wizard.impl.questions.datetime.controller

import org.joda.time.DateTime
import ru.quarevio.DateTimeEvent

internal class DateTimePickedCallback(private val controller: QuestionDateTimeController) :
    Function1<DateTime, Unit> {
    override fun invoke(date: DateTime) {
        // Each picked date-time is posted unchanged as DateTimeSelected.
        controller.onEvent(DateTimeEvent.DateTimeSelected(date))
    }

}
