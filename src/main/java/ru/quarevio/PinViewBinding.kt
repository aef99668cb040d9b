/*
 * Holds the views of view_v_pin_old for code that fills them: one EditText, four text cells
 * numbered 1 to 4 with a View paired to each, and the ConstraintLayout returned as the binding's
 * root.
 */
package ru.quarevio

import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.view.CustomTextView

/** Binding of view_v_pin_old. */
class PinViewBinding(
    private val rootView: ConstraintLayout,
    @JvmField val etPinCode: EditText,
    @JvmField val pin1: CustomTextView,
    @JvmField val pin2: CustomTextView,
    @JvmField val pin3: CustomTextView,
    @JvmField val pin4: CustomTextView,
    @JvmField val line1: View,
    @JvmField val line2: View,
    @JvmField val line3: View,
    @JvmField val line4: View
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
