/*
 * Holds the root layout and one list-item row for each social network. getRoot returns the root it
 * was given; nothing here looks the views up.
 */
package ru.quarevio

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.listitem.LListItemComponent

/** Binding of view_account_social_networks (the account screen binds it by hand). */
class SocialNetworksBinding(
    private val rootView: LinearLayout,
    @JvmField val viewSocialFacebook: LListItemComponent,
    @JvmField val viewSocialGoogle: LListItemComponent,
    @JvmField val viewSocialVk: LListItemComponent,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
