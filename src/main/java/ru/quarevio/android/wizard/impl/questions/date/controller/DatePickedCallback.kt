/*
 * Turns a picked DateTime into a DateSelected event and hands it to the controller's onEvent.
 */
package ru.quarevio.android.wizard.impl.questions.date.controller

import org.joda.time.DateTime
import ru.quarevio.DateEvent

internal class DatePickedCallback(private val controller: QuestionDateController) :
    Function1<DateTime, Unit> {
    override fun invoke(dateTime: DateTime) {
        controller.onEvent(DateEvent.DateSelected(dateTime))
    }

}
