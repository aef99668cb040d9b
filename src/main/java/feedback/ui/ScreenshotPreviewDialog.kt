/*
 * Opens a dialog that renders the screenshot preview in Compose under the given feedback theme,
 * and closes it when the user flings downward. Each touch event goes first to a GestureDetector
 * whose SwipeDismissListener calls the dialog's dismiss. Only events the detector does not consume
 * reach the normal dialog dispatch. The dialog shows itself as soon as it is constructed.
 */
package feedback.ui

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import kotlin.math.abs
import res.DialogStyles

public class ScreenshotPreviewDialog(
    feedbackActivityHelper: ActivityHost,
    val feedbackTheme: FeedbackConfig,
    val items: List<FeedbackPageItem>,
    val currentItem: FeedbackPageItem,
) : AppCompatDialog(feedbackActivityHelper.activity, DialogStyles.screenshotPreview) {

    init {
        show()
    }

    val dismissCallback = { dismiss() }

    val gestureDetector =
        GestureDetector(feedbackActivityHelper.activity, SwipeDismissListener(dismissCallback))

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (gestureDetector.onTouchEvent(ev)) true else super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val composeView = ComposeView(context)
        WindowInsetUtils.attachViewTreeOwners(this)

        composeView.setContent {
            CompositionLocalProvider(
                CompositionLocals.FeedbackTheme provides feedbackTheme
            ) {
                ScreenshotPreviewContent(this@ScreenshotPreviewDialog)
            }
        }

        setContentView(composeView)
    }

    class SwipeDismissListener(
        val callback: () -> Unit,
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Distances are compared in the raw pixel coordinates of the MotionEvents, and velocity in
         * pixels per second as GestureDetector reports it.
         */
        val minVerticalDistance = 120
        val maxHorizontalDistance = 250
        val minVelocity = 200

        override fun onFling(
            event: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
        ): Boolean {
            if (event == null) return false
            if (abs(event.x - e2.x) > maxHorizontalDistance) return false
            // For example, a fling from y 100 to 300 with 50 px of sideways drift and a velocityY
            // of 500 dismisses the dialog. An upward fling makes e2.y minus event.y negative, so
            // it never dismisses.
            if (e2.y - event.y > minVerticalDistance && abs(velocityY) > minVelocity) {
                callback()
                return true
            }
            return false
        }
    }
}
