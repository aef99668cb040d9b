/*
 * Renders a list that mixes selected tags with a search input, picking each row's layout from its
 * TaggedSearchListItem type. Callers fill items and set the callback fields. The input's listeners
 * are wired once when its holder is created and read those fields at event time, so callbacks may
 * be assigned later. Binding a tag decodes its cached base64 icon. Binding the input applies hint,
 * editability, focus and margin from its SearchInputListItem and consumes its one-shot flags.
 */
package ru.quarevio.android.wizardold.taggedsuggest.module.presentation.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.TaggedSearchListItem
import ru.quarevio.IconCache
import ru.quarevio.SearchInputListItem
import ru.quarevio.SelectedTag
import ru.quarevio.TagDeleteClickListener
import ru.quarevio.LegacyViewUtils
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.util.findHolderView
import ru.quarevio.android.wizardold.taggedsuggest.module.data.TaggedSearchViewType
import ru.quarevio.client.R

/**
 * Holds tags and a search input item. Every entry must implement TaggedSearchListItem so getItemViewType can
 * read its type.
 */
class WizardTaggedSuggestAdapter(private val tagImageProvider: IconCache) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks are optional; each is invoked with ?. so an unset one turns the event into a
     * no-op.
     */
    var onQueryChanged: ((String) -> Unit)? = null
    var onBackspaceOnEmpty: (() -> Unit)? = null
    var tagListener: TagActionListener? = null
    var onSearchSubmitted: ((String) -> Unit)? = null
    var onSearchInputClick: (() -> Unit)? = null

    /**
     * Public and mutable: code that changes it directly must send the matching notify call itself,
     * as addItem does.
     */
    val items = mutableListOf<Any>()

    /**
     * With invert false the tag goes just before the last entry: [tagA, input] becomes [tagA,
     * tagB, input] at index 1. With invert true it is appended at index 2. An empty list with
     * invert false gives index -1, which add rejects.
     */
    fun addItem(item: SelectedTag, invert: Boolean) {
        val index = if (invert) items.size else items.size - 1
        items.add(index, item)
        notifyItemInserted(index)
    }

    override fun getItemViewType(position: Int): Int {
        // Any entry that is not a TaggedSearchListItem throws a ClassCastException here.
        return (items[position] as TaggedSearchListItem).getType().viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than TAG gets the search input layout.
        return if (viewType == TaggedSearchViewType.TAG.viewType) {
            val viewContainer = LegacyViewUtils.inflate(parent, R.layout.item_wizard_tag_old)
            TagViewHolder(viewContainer)
        } else {
            val viewContainer = LegacyViewUtils.inflate(parent, R.layout.item_wizard_input_old)
            SearchInputViewHolder(viewContainer).apply {
                // These listeners are attached once per created holder, not per bind, so rebinding
                // a recycled holder does not stack them.
                getSearchInput().setOnKeyListener(SearchKeyListener(this, this@WizardTaggedSuggestAdapter))
                LegacyViewUtils.onTextChanged(getSearchInput()) { query ->
                    onQueryChanged?.invoke(query)
                }
                getSearchInput().setOnEditorActionListener(
                    SearchEditorActionListener(this, this@WizardTaggedSuggestAdapter)
                )
                LegacyViewUtils.onClick(getSearchInput()) { _ ->
                    onSearchInputClick?.invoke()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (
            getItemViewType(position) == TaggedSearchViewType.TAG.viewType &&
            holder is TagViewHolder
        ) {
            val data = items[position] as SelectedTag
            holder.tagName.text = data.name

            // The icon is looked up by tag id; a missing entry and bytes that BitmapFactory cannot
            // decode both yield null.
            val bitmapTag = tagImageProvider.getIconBase64(data.id).let { base64 ->
                if (base64 != null) {
                    val decodedString = Base64.decode(base64, Base64.DEFAULT)
                    return@let BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                } else {
                    return@let null
                }
            }

            val tagImage = if (bitmapTag != null) {
                BitmapDrawable(holder.itemView.resources, bitmapTag)
            } else {
                null
            }
            val isTagWithIcon: Boolean = tagImage != null
            // With no icon the image view is hidden and given a null drawable, so a recycled
            // holder never shows the previous tag's icon.
            LegacyViewUtils.setVisible(holder.tagImage, isTagWithIcon)
            holder.tagImage.setImageDrawable(tagImage)
            // Both click listeners are replaced on every bind so they refer to this position's
            // tag, not one a recycled holder showed before.
            holder.deleteButton.setOnClickListener(
                TagDeleteClickListener(data, this@WizardTaggedSuggestAdapter)
            )
            LegacyViewUtils.onClick(holder.tagContainer) {
                tagListener?.onTagSelected(data)
            }
        } else if (
            getItemViewType(position) == TaggedSearchViewType.SEARCH_INPUT.viewType &&
            holder is SearchInputViewHolder
        ) {
            val data = items[position] as SearchInputListItem
            holder.getSearchInput().hint = data.hint
            // One-shot flag: it is reset after use so later rebinds keep whatever the user has
            // typed since.
            if (data.shouldClearText) {
                holder.getSearchInput().text = null
                data.shouldClearText = false
            }
            // A non-focusable input takes no keyboard focus, so a tap does not open the keyboard
            // and is handled only as a click.
            if (!data.isEditable) {
                holder.getSearchInput().apply {
                    isFocusable = false
                    isFocusableInTouchMode = false
                    isCursorVisible = false
                }
            } else {
                holder.getSearchInput().apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    isCursorVisible = true
                }
                // Reset after use, so the focus request and soft keyboard happen once per flag set
                // rather than on every later rebind.
                if (data.shouldRequestFocus) {
                    holder.getSearchInput().apply {
                        requestFocus()
                        val inputMethodManager =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        if (inputMethodManager != null) {
                            inputMethodManager.showSoftInput(
                                this,
                                InputMethodManager.SHOW_IMPLICIT
                            )
                        }
                    }
                    data.shouldRequestFocus = false
                }
                // Without start padding the input is pulled left by the standard wizard padding
                val marginLeftPx = if (!data.hasStartPadding) {
                    -holder.getSearchInput().resources.getDimensionPixelSize(R.dimen.wizard_std_padding)
                } else {
                    0
                }
                // The cast holds only if the input is the item's root view, whose params the
                // RecyclerView supplies. For a standard padding of 16px, leftMargin becomes -16.
                holder.getSearchInput().layoutParams.apply {
                    (this as RecyclerView.LayoutParams).leftMargin = marginLeftPx
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tagContainer: View by findHolderView(R.id.item_wizard_tag_container)
        val tagName: CustomTextView by findHolderView(R.id.item_wizard_tag_tv_name)
        val tagImage: ImageView by findHolderView(R.id.item_wizard_tag_image)
        val deleteButton: View by findHolderView(R.id.item_wizard_tag_delete_button)
    }

    class SearchInputViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val searchInputView: CustomEditText by findHolderView(R.id.et_search)

        /**
         * This accessor is how the key and editor-action listeners read the input's current text.
         */
        fun getSearchInput(): CustomEditText {
            return searchInputView
        }
    }

    interface TagActionListener {
        fun onTagDeleted(tag: SelectedTag)
        fun onTagSelected(tag: SelectedTag)
    }
}
