/*
 * Holds the counter, error text and container views of the text field limit component.
 */
package ru.quarevio

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of text_field_limit_component, merged into its TextFieldLimitLayout. */
class TextFieldLimitBinding(
    private val rootView: LinearLayout,
    @JvmField val counter: SRegularTextView,
    @JvmField val errorText: SRegularTextView,
    @JvmField val container: LinearLayout
) : ViewBinding {
    /**
     * Returns the LinearLayout passed in, as the binding's root.
     */
    override fun getRoot(): View = rootView
}
