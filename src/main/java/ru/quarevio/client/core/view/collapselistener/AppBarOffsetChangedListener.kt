/*
 * Turns AppBarLayout offset updates into collapse and expand callbacks. Offset 0 counts as
 * expanded, an absolute offset that reaches totalScrollRange counts as collapsed, and anything in
 * between is IDLE. The callback fires only on entering EXPANDED or COLLAPSED, so repeated offsets
 * at the same edge report once.
 */
package ru.quarevio.client.core.view.collapselistener

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class AppBarOffsetChangedListener(
    private val callback: CollapseCallback
) : AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so the first offset reported at either edge always triggers a callback.
     */
    private var state: State = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        val newState: State
        when {
            offset == 0 -> {
                newState = State.EXPANDED
                if (state != newState)
                    callback.onCollapsedChanged(false)
            }
            // abs makes the check independent of the offset's sign; for example, with a range of
            // 300, an offset of -300 counts as collapsed.
            abs(offset) >= appBarLayout.totalScrollRange -> {
                newState = State.COLLAPSED
                if (state != newState)
                    callback.onCollapsedChanged(true)
            }
            else -> {
                newState = State.IDLE
            }
        }
        // Passing through IDLE resets the state, so a later return to the same edge reports again.
        state = newState
    }

    enum class State {

        EXPANDED,
        COLLAPSED,
        IDLE
    }

    interface CollapseCallback {

        fun onCollapsedChanged(collapsed: Boolean)
    }
}
