/*
 * Shows pushes as one list where each day's date row precedes that day's pushes, with a progress
 * view while loading. The presenter drives it through setLoading and showPushes, gets row taps
 * through onPushClicked, and start launches the Intent it is handed.
 */
package ru.quarevio

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.objects.Push

/**
 * The notification centre: pushes by day, newest groups as the server sends them; a tap opens the
 * push's link. Its presenter is set by whoever creates it.
 */
class NewsFragment : ArgumentStateFragment<NewsPresenterContract>(), NewsView, NewsRouter {

    /**
     * Must be assigned before getPresenter or any row tap reads it, or lateinit throws.
     */
    lateinit var newsPresenter: NewsPresenterContract
    /**
     * The lambda reads newsPresenter only when a row is tapped, so the adapter can be built before
     * the presenter is set.
     */
    private val adapter = PushesAdapter { newsPresenter.onPushClicked(it) }
    private var progress: View? = null

    override fun getPresenter() = newsPresenter

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = inflater.inflate(R.layout.fragment_news, container, false)
        root.findViewById<RecyclerView>(R.id.news_list).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }
        // Held as nullable so clearBinding can drop it; setLoading after that changes nothing.
        progress = root.findViewById(R.id.news_progress)
        return root
    }

    override fun clearBinding() {
        progress = null
    }

    override fun setLoading(loading: Boolean) {
        progress?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showPushes(groups: List<PushGroup>) {
        // Flattens the groups into one row list: two groups of 2 and 1 pushes give 5 rows, date,
        // push, push, date, push.
        adapter.rows = groups.flatMap { group ->
            listOf<Any>(group.date.toString(DateFormat.NOTIFICATION_DATE.getFormat())) + group.pushes
        }
        // The whole list is redrawn because rows are replaced as a block.
        adapter.notifyDataSetChanged()
    }

    override fun start(intent: Intent) {
        startActivity(intent)
    }

    private class PushesAdapter(val onClick: (Push) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rows: List<Any> = emptyList()

        override fun getItemCount() = rows.size

        /**
         * The layout id doubles as the view type, so onCreateViewHolder inflates it directly.
         */
        override fun getItemViewType(position: Int) =
            if (rows[position] is Push) R.layout.item_news_push else R.layout.item_news_date

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Any row that is not a Push is the formatted date string built in showPushes.
            when (val row = rows[position]) {
                is Push -> {
                    holder.itemView.findViewById<TextView>(R.id.news_push_text).text = row.text
                    holder.itemView.setOnClickListener { onClick(row) }
                }
                else -> holder.itemView.findViewById<TextView>(R.id.news_date).text = row.toString()
            }
        }
    }
}
