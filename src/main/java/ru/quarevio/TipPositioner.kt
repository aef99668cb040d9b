package ru.quarevio

import android.view.View
import android.view.ViewGroup
import ru.quarevio.client.core.designsystem.tooltip.Tooltip
import ru.quarevio.client.core.designsystem.tooltip.params.TipPlacement
import ru.quarevio.client.core.designsystem.tooltip.params.TipWidth

/**
 * Places the tip over or under its anchor once both are laid out: centred on the anchor when it
 * wraps its text, else at the side margin; kept inside the window; then shows it.
 */
class TipPositioner(
    private val anchor: View,
    private val tip: TooltipParams,
    private val windowRoot: ViewGroup,
    private val tooltip: Tooltip
) : Runnable {

    override fun run() {
        val anchorCoords = IntArray(2)
        anchor.getLocationInWindow(anchorCoords)
        tip.layoutParams?.let {
            it.width = if (tip.bgWidthPx == TipWidth.MATCH_PARENT.width) {
                windowRoot.width - tip.tipXMarginPx * 2
            } else {
                tip.bgWidthPx
            }
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            tip.requestLayout()
        }
        tip.post {
            val margin = tip.tipXMarginPx.toFloat()
            tip.x = if (tip.bgWidth == TipWidth.WRAP_CONTENT) {
                val centred = anchorCoords[0] + (anchor.width - tip.width) / 2f
                centred.coerceIn(margin, maxOf(margin, windowRoot.width - tip.width - margin))
            } else {
                margin
            }
            tip.y = anchorCoords[1] + if (tip.placement == TipPlacement.BELOW) {
                (anchor.height + tip.tipYMarginPx).toFloat()
            } else {
                (-tip.height - tip.tipYMarginPx).toFloat()
            }
            tip.triangleCenterX = (anchorCoords[0] + anchor.width / 2f - tip.x).toInt()
            tip.visibility = View.VISIBLE
        }
    }
}
