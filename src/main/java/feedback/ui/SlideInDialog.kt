/*
 * Bottom sheet dialog that delegates progress-dialog, Compose-host and window-event behaviour to
 * the injected objects. show, hide and cancel do not act at once. They register callbacks on
 * coreDialog, which later expands the sheet, builds the content and shows it, collapses it, or
 * cancels it. onCreate wires the view tree owners, the bottom sheet layout and the window once the
 * dialog is created.
 */
package feedback.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import jf.DialogThemeResources
import resources.ViewIds

internal class SlideInDialog(
    feedbackActivityHelper: ActivityHost,
    private val coreDialog: ComposeHost,
    private val touchEventDispatcher: WindowEventHandler
) : BottomSheetDialog(feedbackActivityHelper.getActivity(), DialogThemeResources.bottomSheetDialogTheme),
    ProgressDialog by coreDialog,
    ComposeHost by coreDialog,
    WindowEventHandler by touchEventDispatcher {

    /**
     * Looked up on first use, in onCreate after super.onCreate; null if the view is not found.
     */
    private val decorView: FrameLayout? by lazy { findViewById(ViewIds.bottomSheet) }


    override fun setOnDismiss(callback: () -> Unit) {
        coreDialog.setOnDismiss(callback)
    }

    /**
     * Touches first go through onTouch, which receives the default dispatch as a lambda.
     */
    override fun dispatchTouchEvent(ev: MotionEvent) = onTouch(ev) {
        super.dispatchTouchEvent(ev)
    }

    @Composable
    override fun OnComposeContent() {
        coreDialog.OnComposeContent()
    }


    /**
     * Every time the sheet appears it is fully expanded and the soft input mode is set.
     */
    private fun onDialogShown(di: DialogInterface) {
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        WindowInsetUtils.setSoftInputAdjust(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowInsetUtils.attachViewTreeOwners(this)
        setOnShowListener { onDialogShown(it) }
        attachLayout(decorView)
        attachWindow(window)
    }

    override fun show() {
        // On true, an existing sheet becomes hideable and expands. On false, the Compose content
        // is set and a hide callback registered before the real BottomSheetDialog.show runs.
        coreDialog.setOnChange { show ->
            if (show) {
                val bottomSheetBehavior = behavior
                bottomSheetBehavior.isHideable = true
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                setContentView(createView(composableLambdaInstance(1589971684, true, SlideInContent(this))))
                coreDialog.setOnHide(HideCallback(this))
                super.show()
            }
        }
    }

    override fun hide() {
        // The window is not hidden; when coreDialog fires its show callback, the sheet becomes
        // non-hideable and collapses.
        coreDialog.setOnShow {
            behavior.isHideable = false
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun cancel() {
        // The qualified super makes this reach BottomSheetDialog.cancel instead of this override,
        // which would only register the callback again.
        coreDialog.setOnDismiss {
            super@SlideInDialog.cancel()
        }
    }

}
