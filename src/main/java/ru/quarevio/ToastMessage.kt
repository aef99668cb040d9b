package ru.quarevio

import android.widget.Toast
import androidx.fragment.app.Fragment

/** Short messages a screen shows over itself. */
object ToastMessage {
    fun show(fragment: Fragment, text: String) {
        fragment.context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }
}
