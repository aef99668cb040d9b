/*
 * Holds the e-mail screen's views: the input field, its separator, and the skip and submit
 * buttons. The class is internal, so only this module can build or read it.
 */
package ru.quarevio

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.view.CustomButton
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.android.view.CustomTextView

/** Binding of fragment_account_email (the e-mail screen binds it by hand). */
internal class AccountEmailFragmentBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnSkip: CustomTextView,
    @JvmField val btnSubmit: CustomButton,
    @JvmField val etEmail: CustomEditText,
    @JvmField val separatorEmail: View
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
