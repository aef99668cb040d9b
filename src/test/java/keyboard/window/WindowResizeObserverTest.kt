/*
 * Checks under Robolectric that a WindowResizeObserver still reports window resizes to JS after it
 * is detached and attached again on the same ThemedReactContext.
 */
package keyboard.window

import android.app.Activity
import android.view.ViewGroup
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WindowResizeObserverTest {
    @Test
    fun aDetachedObserverAttachedAgainOnTheSameContextReportsResizes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val context = ThemedReactContext(ReactApplicationContext(activity), activity)
        context.setCurrentActivity(activity)
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val observer = WindowResizeObserver(context)
        // Counts recorded JS calls whose third element is an argument array that begins with the
        // resize event name.
        fun emitted() = context.jsCalls.count { (it[2] as Array<*>)[0] == "KeyboardController::windowDidResize" }

        observer.attach()
        // attach reports once right away, before any layout change.
        assertEquals(1, emitted())

        observer.detach()
        observer.attach()
        // Halving the root size and then dispatching a global layout brings the count to 2 only if
        // the second attach registered its listener again.
        root.layout(0, 0, root.width / 2, root.height / 2)
        root.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(2, emitted())
    }
}
