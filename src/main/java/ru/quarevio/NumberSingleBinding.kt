/*
 * Holds the number item's root, its prefix-suffix field and the unit label for the view holder.
 */
package ru.quarevio

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.LRegularTextView
import ru.quarevio.client.core.designsystem.textfield.prefixsuffix.LPrefixSuffixTextField

/** Binding of item_question_number_single: the number field and its unit. */
class NumberSingleBinding(
    private val rootView: LinearLayout,
    @JvmField val field: LPrefixSuffixTextField,
    @JvmField val unitView: LRegularTextView,
) : ViewBinding {
    /**
     * Returns the root given to the constructor.
     */
    override fun getRoot(): LinearLayout = rootView
}
