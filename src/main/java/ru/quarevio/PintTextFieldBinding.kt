/*
 * Holds the views of pin_text_field, the layout behind PintTextField: a container, one EditText,
 * four headline cells each paired with a placeholder View, and a circular progress indicator. The
 * outer ConstraintLayout is the root, and the container is a separate ConstraintLayout inside it.
 */
package ru.quarevio

import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.progressindicator.CircularProgressIndicator
import ru.quarevio.client.core.designsystem.text.HeadlineTextView

/** Binding of pin_text_field. */
class PintTextFieldBinding(
    private val rootView: ConstraintLayout,
    @JvmField val pinTextFieldContainer: ConstraintLayout,
    @JvmField val pinTextFieldEditText: EditText,
    @JvmField val pinTextFieldPin1: HeadlineTextView,
    @JvmField val pinTextFieldPin2: HeadlineTextView,
    @JvmField val pinTextFieldPin3: HeadlineTextView,
    @JvmField val pinTextFieldPin4: HeadlineTextView,
    @JvmField val pinTextFieldPlaceholder1: View,
    @JvmField val pinTextFieldPlaceholder2: View,
    @JvmField val pinTextFieldPlaceholder3: View,
    @JvmField val pinTextFieldPlaceholder4: View,
    @JvmField val pintTextFieldProgress: CircularProgressIndicator
) : ViewBinding {
    /**
     * Returns the outer layout, not pinTextFieldContainer.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
