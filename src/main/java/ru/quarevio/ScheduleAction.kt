package ru.quarevio

/** What the time table hands back to a schedule question: the slots chosen for a day. */
sealed class ScheduleAction : ControllerEvent {
    class Chosen(val answerId: String, val selectedIds: List<String>) : ScheduleAction()
}
