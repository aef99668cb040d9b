/*
 * Binds the rows of the my-orders list. The presenter owns `items`, and the adapter maps each row
 * to a layout by its type. Only order and year rows receive data. Each order row's clicks go back
 * to the presenter with the order's id.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.modules.myorders.data.OrdersListItem

/** My orders' rows: an order (a tap opens it, its repeat button repeats it, its review button opens its review), a year heading, a skeleton. */
class MyOrdersAdapter(private val presenter: MyOrdersActions) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: MutableList<OrdersListItem> = mutableListOf()

    override fun getItemCount() = items.size

    /**
     * The int given here comes back in onCreateViewHolder through Type.fromOrdinal, so the two
     * must agree for every row.
     */
    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (OrdersListItem.Type.fromOrdinal(viewType)) {
            OrdersListItem.Type.ORDER -> R.layout.item_my_order
            OrdersListItem.Type.YEAR -> R.layout.item_my_orders_year
            OrdersListItem.Type.MY_ORDERS_SKELETON -> R.layout.item_my_orders_skeleton
        }
        // The holder has no cached views. Binding looks them up with findViewById each time.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skeleton rows get nothing bound; their layout is shown as inflated.
        when (val item = items[position]) {
            is MyOrderItem -> {
                holder.itemView.findViewById<TextView>(R.id.my_order_title).text = item.title
                holder.itemView.setOnClickListener { presenter.onOrderClicked(item.orderId) }
                holder.itemView.findViewById<TextView>(R.id.my_order_repeat).apply {
                    // Recycled rows keep their old state, so visibility is set both ways on every
                    // bind. The listener is set even while the button is hidden.
                    visibility = if (item.needsUpdate) android.view.View.VISIBLE else android.view.View.GONE
                    setOnClickListener { presenter.onOrderRepeatButtonClicked(item.orderId) }
                }
                holder.itemView.findViewById<TextView>(R.id.my_order_review).apply {
                    visibility = if (item.isReviewAvailable) android.view.View.VISIBLE else android.view.View.GONE
                    setOnClickListener { presenter.onOrderReviewButtonClicked(item.orderId) }
                }
            }
            is OrdersDateSeparatorItem -> (holder.itemView as TextView).text = item.year.toString()
        }
    }
}
