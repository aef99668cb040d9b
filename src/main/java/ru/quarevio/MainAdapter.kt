package ru.quarevio

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.modules.main.data.mainitems.AbandonOrderItem
import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import java.lang.ref.WeakReference

/** The main screen's list: one row per item, its text from the item, a tap passed on to the presenter. */
internal class MainAdapter : ListAdapter<MainListItem, MainAdapter.RowHolder>(Diff) {

    var presenter: WeakReference<out MainPresenterContract>? = null

    override fun getItemViewType(position: Int) = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main_row, parent, false) as TextView)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = getItem(position)
        val resources = holder.text.resources
        holder.text.text = when (item) {
            is SectionTitleItem -> item.title
            is MainOrderItem -> listOfNotNull(item.pserviceName, item.status.text).joinToString(" \u00b7 ")
            is ShowAllOrdersItem -> resources.getString(R.string.main_show_all_orders)
            is RecentServiceItem -> item.serviceInfo.name
            is RecentQueryItem -> item.query
            is ReviewListItem -> listOfNotNull(item.title, item.text).joinToString("\n")
            is AbandonOrderItem -> listOf(item.title, item.services).joinToString("\n")
            is CarouselItem -> listOf(item.title, item.items.joinToString(" \u00b7 ") { titleOf(it) }).joinToString("\n")
            is FriendsHeaderItem -> listOf(item.title, item.description).joinToString("\n")
            is FriendItem -> titleOf(item)
            is FooterItem -> resources.getString(R.string.main_new_order)
            is ContactsRequestItem -> resources.getString(R.string.main_contacts_request)
            is EmptyFriendsItem -> resources.getString(R.string.main_friends_empty)
            is FriendsLoadingItem -> resources.getString(R.string.main_friends_loading)
            is ServiceFeedbackItem -> resources.getString(R.string.main_service_feedback)
            else -> ""
        }
        holder.text.setOnClickListener { presenter?.get()?.let { onClick(it, item, holder.bindingAdapterPosition) } }
    }

    private fun titleOf(item: MainListItem) = when (item) {
        is ServiceRecommendationItem -> item.title
        is PresetRecommendationItem -> item.title
        is FriendItem -> listOf(item.name, item.serviceName).joinToString(", ")
        else -> ""
    }

    private fun onClick(presenter: MainPresenterContract, item: MainListItem, position: Int) = when (item) {
        is MainOrderItem -> presenter.onOrderClicked(item.id.toLong())
        is RecentServiceItem -> presenter.onServiceClicked(item.serviceInfo)
        is ReviewListItem -> presenter.onNotificationClicked(item)
        is AbandonOrderItem -> presenter.onAbandonedOrderClicked(item.id, position)
        is FriendItem -> presenter.onFriendRecommendationClicked(item.profileId, item.serviceId)
        is FooterItem -> presenter.onNewOrderClicked()
        is ContactsRequestItem -> presenter.onAccessContactsClicked()
        is ServiceFeedbackItem -> presenter.onLikeClicked()
        else -> Unit
    }

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private object Diff : DiffUtil.ItemCallback<MainListItem>() {
        override fun areItemsTheSame(oldItem: MainListItem, newItem: MainListItem) = oldItem == newItem

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: MainListItem, newItem: MainListItem) = oldItem == newItem
    }
}
