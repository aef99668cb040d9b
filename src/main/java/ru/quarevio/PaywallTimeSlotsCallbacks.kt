package ru.quarevio

import org.joda.time.DateTime

/** What the preset time slots screen calls on its view model. */
interface PaywallTimeSlotsCallbacks : ScreenState {
    fun onBackPressed()
    fun onBuyClicked()
    fun onDateSelected(date: DateTime)
    fun onTimeSelected(time: String)
}
