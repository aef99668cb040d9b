package ru.quarevio

/** What a schedule question's day rows report: a day checked or unchecked, a picked day clicked. */
sealed class ScheduleAnswer : ControllerEvent {
    class CheckedChanged(val itemId: String, val title: String?, val isChecked: Boolean) : ScheduleAnswer()

    class Clicked(val itemId: String, val title: String?) : ScheduleAnswer()
}
