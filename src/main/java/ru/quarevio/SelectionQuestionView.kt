/*
 * Picked days live in a sorted set, which orders them for display and drops duplicates. Picks come
 * from a date picker opened by a tap on the field. Saved answers come back through setResponse,
 * which replaces the set. After each change show lists the days in the field, and response makes
 * one answer item per day.
 */
package ru.quarevio

import android.app.DatePickerDialog
import android.content.Context
import org.joda.time.DateTime
import ru.quarevio.android.wizardold.objects.utils.WizardDateFormat
import ru.quarevio.client.R

/**
 * An old-wizard calendar question: days picked one by one (a day picked again is taken off); the
 * field lists them and each goes as an answer, yyyy-MM-dd.
 */
class SelectionQuestionView(context: Context) : BaseWizardView(context, null, 0) {

    override val layoutId = R.layout.view_wizard_input_old
    override val settingsContainerId = R.id.container_hints

    private val days = sortedSetOf<DateTime>()
    private var selectionChangedListener: ((DateTime, Boolean) -> Unit)? = null

    override val response: QuestionResponse
        get() = QuestionResponse(questionId, days.map { ResponseItem(questionId, format(it)) })

    fun setSelectionChangedListener(listener: (time: DateTime, isSelected: Boolean) -> Unit) {
        selectionChangedListener = listener
    }

    override fun setResponse(response: QuestionResponse?) {
        response?.items?.let(::setItems)
    }

    override fun setItems(items: List<ResponseItem>) {
        days.clear()
        // Items with a null value are skipped; a value that is not a calendar date makes the Joda
        // formatter throw.
        items.mapNotNullTo(days) { item -> item.value?.let { WizardDateFormat.CALENDAR_DATE.toFormatter().parseDateTime(it) } }
        show()
    }

    override fun initView() {
        editText.isFocusable = false
        editText.setOnClickListener {
            val shown = DateTime.now()
            // The picker's months start at 0 and Joda's at 1, hence the minus one here and the
            // plus one below.
            DatePickerDialog(context, { _, year, month, day ->
                val picked = DateTime(year, month + 1, day, 0, 0)
                // A new day: add is true and remove never runs. A day already there: add is false,
                // remove takes it off, and isSelected ends up false.
                val isSelected = days.add(picked) || !days.remove(picked)
                show()
                selectionChangedListener?.invoke(picked, isSelected)
            }, shown.year, shown.monthOfYear - 1, shown.dayOfMonth).show()
        }
    }

    private fun show() {
        refresh()
        editText.setText(days.joinToString(", ") { WizardDateFormat.DATE_ONLY.toFormatter().print(it) })
    }

    private fun format(day: DateTime) = WizardDateFormat.CALENDAR_DATE.toFormatter().print(day)
}
