package ru.quarevio

import ru.quarevio.client.core.designsystem.tooltip.Tooltip

/** Hides the tooltip when run, e.g. after its anchor has left the window. */
class TooltipRunnable(private val tooltip: Tooltip, private val mode: Int) : Runnable {
    override fun run() {
        tooltip.hide()
    }
}
