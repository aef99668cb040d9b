/*
 * Shows cross-sell rows as bare TextViews: all rows share one holder kind, and binding sets the
 * text and the click action by the item's class. The listener is read through the lambda at click
 * time, so a listener set after the adapter is built still gets clicks, and a null one drops them.
 */
package ru.quarevio

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The cross-sell block's rows: its title, the services (a tap orders one) and the button for the rest. */
class CrossSellAdapter(
    private val items: List<ResponsesItem>,
    private val listener: () -> ResponsesListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    /**
     * No view types are declared, so each row gets a plain TextView, whatever its item kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        when (val item = items[position]) {
            is RecommendationsTitleItem -> {
                view.text = item.title
                // Cleared because holders are reused: a title view that last showed a service
                // would otherwise keep that service's click.
                view.setOnClickListener(null)
            }
            is RecommendationItem -> {
                view.text = item.title
                view.setOnClickListener { listener()?.onServiceSuggestClicked(item.title, item.id, item.typeAlias) }
            }
            is RecommendationsOtherButtonItem -> {
                view.text = item.text
                // A null link is passed on as an empty string.
                view.setOnClickListener { listener()?.onShowMoreClicked(item.link.orEmpty()) }
            }
        }
    }
}
