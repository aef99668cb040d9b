/*
 * Feeds the profile screen's RecyclerView from a list of ProfileItem rows. Each row's type gives
 * its view type. The actions row gets a ProfileActionsView, and every other type gets a row
 * inflated from item_profile_row. On each bind, the holder gets the item and the presenter, if the
 * presenter still lives.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import java.lang.ref.WeakReference
import ru.quarevio.client.R
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.views.actions.ProfileActionsView
import ru.quarevio.client.modules.profile.presentation.ProfilePresenter

/** The rows of the specialist's profile screen; their taps go to the presenter that [presenterRef] holds. */
internal class ProfileAdapter : ListAdapter<ProfileItem, ProfileRowHolder>(object : DiffUtil.ItemCallback<ProfileItem>() {
    /**
     * Both checks use equals, so a row with any changed field counts as a new item, removed and
     * inserted rather than updated in place.
     */
    override fun areItemsTheSame(oldItem: ProfileItem, newItem: ProfileItem) = oldItem == newItem
    override fun areContentsTheSame(oldItem: ProfileItem, newItem: ProfileItem) = oldItem == newItem
}) {
    // Held weakly; once the presenter is gone, rows bind with a null presenter.
    var presenterRef: WeakReference<ProfilePresenter>? = null

    override fun getItemViewType(position: Int) = getItem(position).getType().viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileRowHolder =
        if (viewType == ProfileItemType.ACTIONS.viewType) {
            ProfileRowHolder(ProfileActionsView(parent.context, null))
        } else {
            ProfileRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_row, parent, false))
        }

    override fun onBindViewHolder(holder: ProfileRowHolder, position: Int) = holder.bind(getItem(position), presenterRef?.get())
}
