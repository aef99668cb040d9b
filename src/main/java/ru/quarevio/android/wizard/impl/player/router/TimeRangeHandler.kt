/*
 * Turns range picker events into a two-string callback: confirming passes the start and end times,
 * and cancelling does nothing.
 */
package ru.quarevio.android.wizard.impl.player.router

import ru.quarevio.client.core.view.TimeRangePickerBuilder

class TimeRangeHandler(private val callback: (String, String) -> Unit) : TimeRangePickerBuilder.RangeSelectionListener {

    override fun onConfirm(startTime: String, endTime: String) {
        callback(startTime, endTime)
    }

    override fun onCancel() {
    }
}
