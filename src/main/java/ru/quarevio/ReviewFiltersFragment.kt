/*
 * Shows the review filters in a RecyclerView and forwards taps to its presenter.
 * injectDependencies builds the presenter from the saved state, the host activity as callbacks and
 * a logging error handler. createView wires up the list, and showFilters replaces all of the
 * adapter's rows.
 */
package ru.quarevio

import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.modules.reviewfilters.presentation.ReviewFiltersPresenter

/** The review filters list: each filter with its count, the chosen one marked; a tap chooses one. */
class ReviewFiltersFragment : ArgumentStateFragment<ReviewFiltersPresenter>(), ReviewFiltersView {

    private lateinit var presenter: ReviewFiltersPresenter
    /**
     * The click lambda reads presenter only when a row is tapped, so the adapter can be created
     * before injectDependencies sets the lateinit field.
     */
    private val adapter = FiltersAdapter { presenter.onFilterClicked(it) }

    override fun injectDependencies(state: Parcelable?) {
        // The host activity must implement ReviewFiltersCallbacks and the state must be a
        // ReviewFiltersState, or these casts throw ClassCastException.
        presenter = ReviewFiltersPresenter(
            this,
            requireActivity() as ReviewFiltersCallbacks,
            state as ReviewFiltersState,
            ErrorHandler { Log.e(TAG, "review filters", it) }
        )
    }

    override fun getPresenter() = presenter

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = inflater.inflate(R.layout.fragment_review_filters, container, false)
        root.findViewById<RecyclerView>(R.id.review_filters_list).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }
        return root
    }

    override fun showFilters(items: List<ReviewFilterViewItem>) {
        adapter.items = items
        // The whole list is rebound on every call, since no per-row changes are computed.
        adapter.notifyDataSetChanged()
    }

    private class FiltersAdapter(val onClick: (Int?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<ReviewFilterViewItem> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_review_filter, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(R.id.review_filter_title).text = item.title
            holder.itemView.findViewById<TextView>(R.id.review_filter_count).text = item.count
            // Marks the chosen filter through the row view's selected state.
            holder.itemView.isSelected = item.isSelected
            // Passes the filter's id, which may be null, rather than its position.
            holder.itemView.setOnClickListener { onClick(item.id) }
        }
    }

    companion object {
        const val TAG = "ReviewFiltersFragment"
    }
}
