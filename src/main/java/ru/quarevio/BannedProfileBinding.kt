/*
 * The companion's bind looks up the popup's five child views by id once, so the popup's code reads
 * fields instead of searching the view tree again. getRoot returns the view it was bound from.
 */
package ru.quarevio

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** The views of the banned-specialist popup's layout `banned_profile`. */
class BannedProfileBinding(
    private val rootView: View,
    @JvmField val avatar: ImageView,
    @JvmField val name: TextView,
    @JvmField val description: TextView,
    @JvmField val actionButton: TextView,
    @JvmField val orderSupport: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Arguments follow the constructor's order: root, avatar, name, description, action
         * button, order support.
         */
        fun bind(view: View) = BannedProfileBinding(
            view, view.findViewById(R.id.banned_profile_avatar), view.findViewById(R.id.banned_profile_name),
            view.findViewById(R.id.banned_profile_description), view.findViewById(R.id.banned_profile_action),
            view.findViewById(R.id.banned_profile_order_support),
        )
    }
}
