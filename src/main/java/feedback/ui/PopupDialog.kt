package feedback.ui

import androidx.appcompat.app.AppCompatDialog
import androidx.compose.runtime.internal.composableLambdaInstance
import theme.DialogThemeResources

/**
 * Dialog that displays the feedback popup.
 */
@Suppress("LeakingThis")
internal class PopupDialog(
    feedbackActivityHelper: ActivityHost,
    private val coreDialog: ComposeHost
) : AppCompatDialog(feedbackActivityHelper.activity, DialogThemeResources.popupDialog),
    ComposeHost by coreDialog,
    ProgressDialog {

    override fun cancel() {
        // Cancelling is handed to coreDialog as its dismiss callback rather than done here
        // directly.
        coreDialog.setOnDismiss {
            super.cancel()
        }
    }

    override fun hide() {
        coreDialog.setOnShow {
            // Hiding moves the window offscreen instead of dismissing it, so show() can bring it
            // back with its content intact.
            WindowInsetUtils.moveOffscreen(this)
        }
    }

    /**
     * When already visible the dialog is moved back on screen; otherwise its content is set and it is shown.
     */
    override fun show() {
        coreDialog.setOnChange { isVisible ->
            if(isVisible) {
                WindowInsetUtils.restoreOnscreen(this)
            } else {
                // Content and the hide callback are set only on first display, before the dialog
                // is actually shown.
                setContentView(createView(composableLambdaInstance(-109459186, true, PopupContentLambda(this))))
                coreDialog.setOnHide(PopupHideCallback(this))
                super.show()
            }
        }
    }
}
