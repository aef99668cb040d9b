package ru.quarevio

/** Where the preset time slots screen goes. */
interface PaywallTimeSlotsRouter {
    fun goBack()

    /** Leaves the preset flow once the order is booked. */
    fun finishFlow()
}
