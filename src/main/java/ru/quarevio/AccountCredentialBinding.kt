package ru.quarevio

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.view.CustomTextView

/** Binding of view_account_credential (the account's credential row binds it by hand). */
class AccountCredentialBinding(
    private val rootView: ConstraintLayout,
    @JvmField val arrow: ImageView,
    @JvmField val credential: CustomTextView,
    @JvmField val hint: CustomTextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
