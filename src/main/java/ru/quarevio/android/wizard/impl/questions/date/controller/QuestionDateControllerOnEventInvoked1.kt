package ru.quarevio.android.wizard.impl.questions.date.controller

import org.joda.time.DateTime
import ru.quarevio.DateEvent

private class QuestionDateControllerOnEventInvoked1(private val controller: QuestionDateController) :
    Function1<DateTime, Unit> {
    override fun invoke(dateTime: DateTime) {
        // Each picked date is posted to the controller as DateSelected.
        controller.postEvent(DateEvent.DateSelected(dateTime))
    }

}
