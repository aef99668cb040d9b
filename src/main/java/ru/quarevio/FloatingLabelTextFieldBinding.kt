/*
 * Holds the root and the icon, label and text views of a floating-label text field as direct
 * fields.
 */
package ru.quarevio

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.LRegularTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of floating_label_text_field. */
class FloatingLabelTextFieldBinding(
    private val rootView: ConstraintLayout,
    @JvmField val icon: ImageView,
    @JvmField val label: SRegularTextView,
    @JvmField val text: LRegularTextView
) : ViewBinding {
    /**
     * Returns the constraint layout given at construction, typed narrower than View.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
