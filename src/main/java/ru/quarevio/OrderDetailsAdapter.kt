/*
 * Renders the order details list with two layouts: action buttons get their own, and every other
 * row shares one with a title, a value and a files strip. Binding resets the reused row first,
 * fills title and value by the item's type, then attaches listeners that pass taps to the
 * presenter. File cells are inflated afresh on each bind of a files row.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.client.R
import ru.quarevio.client.features.orderdetails.list.core.items.OrderDetailsItemType

/** The order details rows; taps go to the presenter, held weakly. */
class OrderDetailsAdapter : ListAdapter<OrderDetailsListItem, RecyclerView.ViewHolder>(Diff) {

    /**
     * Held weakly so the adapter does not keep the presenter alive; once it is collected or unset,
     * taps do nothing.
     */
    var presenterRef: WeakReference<out OrderDetailsActions>? = null

    /**
     * Read when a tap happens, not when the row is bound, so a presenter set after binding still
     * gets the taps.
     */
    private val actions: OrderDetailsActions? get() = presenterRef?.get()

    /**
     * Each item class maps to a type, then to an int; classes not listed, OrderDetailItem among
     * them, become DETAIL.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SummaryTitleItem -> OrderDetailsItemType.TITLE
        is SummaryDescriptionItem -> OrderDetailsItemType.DESCRIPTION
        is OrderDetailsGroupItem -> OrderDetailsItemType.DETAILS_GROUP
        is OrderNumberItem -> OrderDetailsItemType.NUMBER
        is ActionButtonItem -> OrderDetailsItemType.ACTION
        is MicroProfileItem -> OrderDetailsItemType.ACCOUNT
        is FilesBlockItem -> OrderDetailsItemType.PHOTO
        else -> OrderDetailsItemType.DETAIL
    }.getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only ACTION gets the action layout, so fromViewType must invert getViewType for that
        // case.
        val layout = if (OrderDetailsItemType.fromViewType(viewType) == OrderDetailsItemType.ACTION) {
            R.layout.order_details_item_action
        } else {
            R.layout.order_details_item
        }
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val item = getItem(position)
        // Action rows use the other layout, so they return before the code that looks up title,
        // value and files.
        if (item is ActionButtonItem) {
            view.findViewById<Button>(R.id.order_details_item_action).apply {
                text = item.title
                setOnClickListener { actions?.onActionClicked(item.type) }
            }
            return
        }
        val title = view.findViewById<TextView>(R.id.order_details_item_title)
        val value = view.findViewById<TextView>(R.id.order_details_item_value)
        val files = view.findViewById<LinearLayout>(R.id.order_details_item_files)
        // Holders are reused, so file cells and listeners left by the previous item are cleared
        // first.
        files.removeAllViews()
        view.setOnClickListener(null)
        view.setOnLongClickListener(null)
        // Needed after the reset, since setOnClickListener marks a view clickable even when given
        // null.
        view.isClickable = false
        // A group joins its answers line by line, dropping null parts: answers ("Area", "40") and
        // (null, "yes") give "Area: 40\nyes".
        val (titleText, valueText) = when (item) {
            is SummaryTitleItem -> item.title to null
            is SummaryDescriptionItem -> null to item.description
            is OrderDetailItem -> item.title to item.value
            is OrderDetailsGroupItem -> null to item.items.joinToString("\n") { listOfNotNull(it.title, it.value).joinToString(": ") }
            is OrderNumberItem -> item.number to item.date
            is MicroProfileItem -> item.name to item.registrationDate
            is FilesBlockItem -> item.title to null
            else -> null to null
        }
        title.text = titleText
        // Only a null text hides its view; an empty string keeps it shown.
        title.isVisible = titleText != null
        value.text = valueText
        value.isVisible = valueText != null
        // Rows that are not editable keep the reset state and stay unclickable.
        when (item) {
            is OrderDetailItem -> if (item.isEditable) view.setOnClickListener { actions?.onBlockClicked(item.blockId) }
            is OrderDetailsGroupItem -> if (item.isEditable) view.setOnClickListener { actions?.onBlockClicked(item.blockId) }
            is OrderNumberItem -> view.setOnLongClickListener { actions?.onNumberLongClicked(item.number); true }
            is MicroProfileItem -> view.setOnClickListener { actions?.onAccountMistakeClicked() }
            is FilesBlockItem -> item.files.forEach { files.addView(fileView(files, it, item.isEditable)) }
        }
    }

    /** A file's cell: a tap opens it (or retries its upload), a long tap deletes it; the add cell adds one. */
    private fun fileView(parent: ViewGroup, file: Any, isEditable: Boolean): View {
        // The layout's root must be a TextView, or this cast throws.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.order_details_file, parent, false) as TextView
        // file is typed Any; a value of any other type leaves a blank cell with no listeners.
        when (file) {
            is ImageFileItem -> {
                // Without a name the path's last segment is shown: "/a/b/photo.jpg" gives
                // "photo.jpg", and a path without a slash is shown whole.
                view.text = file.fileName ?: file.path.substringAfterLast('/')
                view.setOnClickListener { actions?.onFileImageClicked(file.id, file.fileName) }
                // Deleting is offered only for editable blocks; returning true consumes the long
                // tap.
                if (isEditable) view.setOnLongClickListener { actions?.onDeleteFileClicked(file.id, file.fileName); true }
            }
            is DocumentFileItem -> {
                view.text = file.title
                view.setOnClickListener { actions?.onFileClicked(file.id, file.fileName) }
                if (isEditable) view.setOnLongClickListener { actions?.onDeleteFileClicked(file.id, file.fileName); true }
            }
            is AddFileItem -> {
                view.setText(R.string.order_details_add_file)
                view.setOnClickListener { actions?.onAddFileClicked() }
            }
        }
        return view
    }

    private object Diff : DiffUtil.ItemCallback<OrderDetailsListItem>() {
        /**
         * Rows match by class alone, so two rows of one class at different positions count as the
         * same row and an edit shows as a content change.
         */
        override fun areItemsTheSame(oldItem: OrderDetailsListItem, newItem: OrderDetailsListItem) =
            oldItem.javaClass == newItem.javaClass

        /**
         * Relies on data-class equality of the items.
         */
        override fun areContentsTheSame(oldItem: OrderDetailsListItem, newItem: OrderDetailsListItem) = oldItem == newItem
    }
}
