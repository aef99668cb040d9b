package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
/** A day of a schedule question: its title, whether it is picked and the time slots picked for it. */
data class ScheduleItem(val questionId: Int, val itemId: String, val title: String?, val isSelected: Boolean, val summary: String?) : ListItem {
    override val type get() = ItemType.QUESTION_SCHEDULE
}
