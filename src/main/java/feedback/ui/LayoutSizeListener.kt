/*
 * Called with layout coordinates, and when the measured size changes it recomputes the ruler
 * labels' positions in the shared snapshot list.
 */
package feedback.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

internal class LayoutSizeListener(
    private val sizeState: MutableState<IntSize>,
    private val density: Density,
    private val layout: IndexedItem,
    private val listProvider: () -> SnapshotStateList<RulerItem>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(newCoordinates: LayoutCoordinates) {
        val newSize = newCoordinates.size
        // Skips unchanged sizes, so repeated callbacks don't rewrite the list.
        if (sizeState.value != newSize) {
            sizeState.value = newSize
            val minTouchPx = with(density) { Size.minTouchSize.toPx() }
            val contentWidthPx = newSize.width - minTouchPx
            // Example: width 400 px, minimum touch size 48 px and index 5 give step (400-48)/4 =
            // 88 and spaceStart (48-88)/2 = -20, so labels start at -20, 68, 156, 244 and 332.
            val stepSizePx = contentWidthPx / (layout.index - 1)
            val spaceStart = (minTouchPx - stepSizePx) / 2f

            // Spread the labels evenly over the new width, keeping their texts.
            repeat(layout.index) { index ->
                val labelStart = (spaceStart + index * stepSizePx)
                listProvider()[index] = RulerItem(
                    labelStart,
                    (labelStart + stepSizePx / 2f),
                    (labelStart + stepSizePx),
                    listProvider()[index].text
                )
            }
        }
    }
}
