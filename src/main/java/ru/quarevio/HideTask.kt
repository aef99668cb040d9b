package ru.quarevio

import android.view.View
import ru.quarevio.client.views.tooltip.Tooltip

/** Hides the tooltip when its show time is over. */
class HideTask(private val tooltip: Tooltip) : Runnable {
    override fun run() = tooltip.dismiss()
}
