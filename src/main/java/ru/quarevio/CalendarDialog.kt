/*
 * Shows the months of a parcelled CalendarContext in a dialog and keeps the picked days in an
 * insertion-ordered set. The CalendarView reports taps back through CalendarModuleOutput, and each
 * change redraws the months through showPicked. The select button hands the latest pick to the
 * listener. onCreateView must run first, because it reads the context and seeds the set from
 * selectedDates.
 */
package ru.quarevio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import org.joda.time.DateTime
import ru.quarevio.android.wizard.impl.views.calendar.CalendarView
import ru.quarevio.client.R

/**
 * The calendar as a dialog: the months of its [CalendarContext] (argument `arg_module_context`); a
 * day tapped is picked (its listener hears of the change), and the button confirms it.
 */
class CalendarDialog : DialogFragment(), CalendarModuleOutput {
    /**
     * Set by the host; while it is null, picks and confirmations reach nobody.
     */
    var listener: DateSelectionListener? = null

    private lateinit var context: CalendarContext
    /**
     * Insertion order makes lastOrNull the most recently picked day.
     */
    private val picked = LinkedHashSet<DateTime>()
    private var calendar: CalendarView? = null
    private var selectButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A dialog shown without the argument fails here with IllegalStateException.
        context = requireArguments().getParcelable(ARG_MODULE_CONTEXT)
            ?: throw IllegalStateException("For launch CalendarDialog you must have CalendarContext")
        picked.addAll(context.selectedDates)
        val view = inflater.inflate(R.layout.dialog_calendar, container, false)
        calendar = view.findViewById<CalendarView>(R.id.calendar_dialog_calendar).also { it.setModuleOutput(this) }
        selectButton = view.findViewById<Button>(R.id.calendar_dialog_select).apply {
            // Confirms only the latest pick; with nothing picked no call is made, and showPicked
            // keeps the button disabled in that case anyway.
            setOnClickListener { picked.lastOrNull()?.let { listener?.onDateSelected(it) } }
        }
        showPicked()
        return view
    }

    override fun onDestroyView() {
        // Drops the view references so the fragment does not keep destroyed views.
        calendar = null
        selectButton = null
        super.onDestroyView()
    }

    override fun onDateSelected(date: DateTime) {
        // In SINGLE mode the set is emptied first, so only the new day stays picked.
        if (context.selectionMode == CalendarView.SelectionMode.SINGLE) picked.clear()
        picked.add(date)
        showPicked()
        listener?.onDateChanged(date)
    }

    override fun onDateDeselected(date: DateTime) {
        // Compares local dates, so a pick of the same day carrying another time is removed too.
        picked.removeAll { it.toLocalDate() == date.toLocalDate() }
        showPicked()
    }

    /** Marks the picked days on the months and lets the button confirm only when a day is picked. */
    private fun showPicked() {
        // Each month gets the 0-based day indexes of the picks in its year and month: 15 March, on
        // March's page, becomes index 14.
        val months = context.days.map { month ->
            month.copy(selectedDays = picked.filter { it.year == month.date.year && it.monthOfYear == month.date.monthOfYear }
                .map { it.dayOfMonth - 1 }.toSet())
        }
        calendar?.updateDays(picked, context.selectionMode, months)
        selectButton?.isEnabled = picked.isNotEmpty()
    }

    companion object {
        const val TAG = "CalendarDialog"
        const val ARG_MODULE_CONTEXT = "arg_module_context"
    }
}
