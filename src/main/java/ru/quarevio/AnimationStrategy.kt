package ru.quarevio

import android.view.View
import ru.quarevio.client.views.tooltip.Tooltip

/** How a shown tip comes in; cancelled when the tip goes. */
interface AnimationStrategy {
    fun animate(view: View)

    fun cancel()
}
