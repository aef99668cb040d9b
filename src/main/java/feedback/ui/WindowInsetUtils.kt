/*
 * Window helpers for dialogs. They adjust bottom padding for the keyboard on newer Android
 * versions, attach view-tree owners, and shift a dialog's decor view off screen and back.
 */
package feedback.ui

import android.app.Dialog
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.activity.ViewTreeOnBackPressedDispatcherOwner
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.savedstate.ViewTreeSavedStateRegistryOwner

/**
 * Sets bottom padding only, clearing the other sides, and returns the insets unchanged. Keyboard
 * hidden with nav 48 gives -48; keyboard 800 with nav 48 gives 800 - 96 = 704.
 */
fun applyImeInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat = insets.apply {
    val imeBottom = getInsets(WindowInsetsCompat.Type.ime()).bottom
    val navBottom = getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
    v.setPadding(
        0,
        0,
        0,
        if (imeBottom == 0) -navBottom else imeBottom - navBottom * 2
    )
}

fun Dialog.setSoftInputAdjust() {
    window?.let { window ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and up the padding listener handles the keyboard; older versions fall back
            // to adjust-resize. Without a window nothing happens.
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView, ::applyImeInsets)
        } else {
            @Suppress("DEPRECATION")
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }
}

fun AppCompatDialog.attachViewTreeOwners() {
    // Lets views in the dialog that look up these owners from the view tree find this dialog.
    window?.let { window ->
        ViewTreeLifecycleOwner.set(window.decorView, this)
        ViewTreeOnBackPressedDispatcherOwner.set(window.decorView, this)
        ViewTreeSavedStateRegistryOwner.set(window.decorView, this)
    }
}

fun PopupDialog.moveOffscreen() {
    // Moves the decor view down 10000 px while the dialog stays shown; restoreOnscreen sets it
    // back to 0.
    window?.decorView?.y = 10000f
}

fun PopupDialog.restoreOnscreen() {
    window?.decorView?.y = 0f
}
