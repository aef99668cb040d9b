/*
 * Holds the views of the e-mail row, namely the address, hint, error text, arrow and a refresh
 * button, with getRoot returning the ConstraintLayout passed in.
 */
package ru.quarevio

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.view.CustomTextView

/** Binding of view_account_email (the account's e-mail row binds it by hand). */
class AccountEmailBinding(
    private val rootView: ConstraintLayout,
    @JvmField val refreshButton: CustomTextView,
    @JvmField val arrow: ImageView,
    @JvmField val email: CustomTextView,
    @JvmField val error: CustomTextView,
    @JvmField val hint: CustomTextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
