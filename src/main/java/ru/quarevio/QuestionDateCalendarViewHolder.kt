package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.android.wizard.impl.questions.date.holders.QuestionDateCalendarBindCallback
import ru.quarevio.android.wizard.impl.views.calendar.CalendarView

/**
 * The calendar of a date question on the flat slide: it shows the months from the first day that
 * can be picked, the days picked marked; a day tapped is picked or unpicked for its controller.
 */
class QuestionDateCalendarViewHolder(private val binding: CalendarBinding) : BaseQuestionViewHolder(binding.root) {
    val listener: QuestionCallback?
        get() = callback()

    override fun bindItem(item: ListItem) {
        val calendar = item as QuestionDateCalendarItem
        val onPick = QuestionDateCalendarBindCallback(this, calendar)
        binding.calendar.setModuleOutput(object : CalendarModuleOutput {
            override fun onDateSelected(date: DateTime) = onPick(date to true)

            override fun onDateDeselected(date: DateTime) = onPick(date to false)
        })
        val dates = calendar.dates.toSet()
        val mode = if (calendar.isMulti) CalendarView.SelectionMode.MULTIPLE else CalendarView.SelectionMode.SINGLE
        binding.calendar.updateDays(dates, mode, ViewUtils.buildDays(calendar.minDate, dates))
    }
}
