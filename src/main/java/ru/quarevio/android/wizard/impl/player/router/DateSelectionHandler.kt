/*
 * Connects a calendar dialog to a plain callback: a confirmed date is passed on and the dialog is
 * dismissed, while in-progress date changes produce nothing.
 */
package ru.quarevio.android.wizard.impl.player.router

import org.joda.time.DateTime

import ru.quarevio.CalendarDialog
import ru.quarevio.DateSelectionListener

class DateSelectionHandler(
    private val callback: (DateTime?) -> Unit,
    private val dialog: CalendarDialog
) : DateSelectionListener {

    override fun onDateSelected(date: DateTime) {
        callback(date)
        dialog.dismiss()
    }

    override fun onDateChanged(date: DateTime) {
        // Currently ignored
    }
}
