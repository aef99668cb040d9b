/*
 * Lets an AppBarLayout refuse nested scrolling: when a drag callback is held and its canDrag
 * returns false for the app bar, onStartNestedScroll returns false, and otherwise the base
 * behavior decides.
 */
package ru.quarevio.client.modules.main.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference

class MainToolbarLayoutBehavior(context: Context, attrs: AttributeSet): AppBarLayout.Behavior(context, attrs) {

    /**
     * Held weakly, so the behavior does not keep the callback's owner alive. A null or cleared
     * reference means no veto.
     */
    var dragCallbackRef: WeakReference<AppBarLayout.Behavior.DragCallback>? = null

    // Nested scrolling is refused while the referenced callback reports false.
    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int,
    ): Boolean {
        val callback = dragCallbackRef?.get()
        val reject = callback != null && !callback.canDrag(child)
        return if (reject) false else super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
    }
}
