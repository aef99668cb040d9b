/*
 * Hides the given tooltip whenever the view it is set on is tapped.
 */
package ru.quarevio

import android.view.View
import android.view.ViewGroup
import ru.quarevio.client.core.designsystem.tooltip.Tooltip

/** A tap on the tip hides it. */
class TipClickListener(
    private val windowRoot: ViewGroup,
    private val tooltip: Tooltip,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        tooltip.hide()
    }
}
