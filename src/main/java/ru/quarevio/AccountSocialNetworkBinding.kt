/*
 * Holds one social network row's root with its group, arrow, icon and three texts: the network
 * title, an already-tied label and a tie label.
 */
package ru.quarevio

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.view.CustomTextView

/** Binding of view_account_social_network_default (the account's social network row binds it by hand). */
class AccountSocialNetworkBinding(
    private val rootView: ConstraintLayout,
    @JvmField val group: Group,
    @JvmField val ivArrow: ImageView,
    @JvmField val ivSocialIcon: ImageView,
    @JvmField val tvAlreadyTied: CustomTextView,
    @JvmField val tvSocialTitle: CustomTextView,
    @JvmField val tvTie: CustomTextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
