/*
 * Turns AppBarLayout offset updates into a collapsed flag: each offset is sorted into a State and
 * compared with the stored one, and the callback fires only when EXPANDED or COLLAPSED is newly
 * entered, never for IDLE.
 */
package ru.quarevio.client.modules.order.view

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Следит за тем, сколько высоты AppBar'а проскроллено и вызывает колбэк,
 * когда AppBar сколапшен или раскрыт целиком.
 */
class OrderAppBarOffsetListener(val callback: OffsetCallback): AppBarLayout.OnOffsetChangedListener {

    /**
     * Starting at IDLE means the first offset of 0 reports false.
     */
    var state: State = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val newState = when {
            verticalOffset == 0 -> State.EXPANDED
            // The offset is zero or negative, so an offset of -300 with a range of 300 counts as
            // COLLAPSED.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        // Repeated offsets in the same state stay silent.
        if (newState != this.state) {
            if (newState == State.EXPANDED) {
                callback.onToolbarCollapsedChanged(false)
            } else if (newState == State.COLLAPSED) {
                callback.onToolbarCollapsedChanged(true)
            }
        }
        this.state = newState
    }

    interface OffsetCallback {
        fun onToolbarCollapsedChanged(isCollapsed: Boolean)
    }

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
