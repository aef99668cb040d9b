package feedback.ui

import android.os.SystemClock
import androidx.compose.runtime.MutableState

/**
 * Wraps an action and throttles invocation to that action at the given interval rate
 */
internal class ThrottledAction(
    private val intervalMillis: Long,
    private val lastClickTime: MutableState<Long>,
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        SystemClock.uptimeMillis().also {
            if (it - lastClickTime.value > intervalMillis) {
                action()
            }
            // The time is recorded even when the action is skipped, so rapid repeated calls keep
            // extending the wait.
            lastClickTime.value = it
        }
    }
}
