/*
 * Renders a RecyclerView list that mixes removable tag rows with a search text input, choosing
 * each row's layout from its item's type. Tag rows pass remove and click events to tagListener,
 * while the input row passes backspace-on-empty, text changes, search submission and clicks to the
 * lambda properties the owner assigns. The input item's clearRequested and focusRequested flags
 * act once: binding applies them and then resets them, so the owner sets a flag and rebinds.
 * Callers edit items directly and must notify the adapter themselves.
 */
package ru.quarevio.android.wizard.impl.taggedsuggest.view

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.ItemWizardInputBinding
import ru.quarevio.ItemWizardTagBinding
import ru.quarevio.HeaderItem
import ru.quarevio.SearchInputItem
import ru.quarevio.TagItem as SuggestEntry
import ru.quarevio.TextChangedWatcher
import ru.quarevio.android.wizard.impl.taggedsuggest.data.TaggedSearchViewType
import ru.quarevio.client.R
import ru.quarevio.inflate
import ru.quarevio.client.core.imageloading.loadImage
import ru.quarevio.setDebouncedClickListener
import ru.quarevio.setVisible

internal class WizardTaggedSuggestAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: MutableList<HeaderItem> = ArrayList()

    var tagListener: TagActionListener? = null

    var onTextChanged: ((String) -> Unit)? = null

    var onInputClick: (() -> Unit)? = null

    var onBackspaceOnEmpty: (() -> Unit)? = null

    var onSubmitListener: ((String) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type().viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both the view type and the holder class must match; if either differs, the row is left
        // unbound.
        if (getItemViewType(position) == TaggedSearchViewType.TAG.viewType && holder is TagViewHolder) {
            // This cast only holds if every TAG-typed item is a SuggestEntry.
            val item = items[position] as SuggestEntry

            holder.binding.tvName.text = item.text
            holder.binding.image.setVisible(item.imageUrl != null)
            holder.binding.image.loadImage(imageUrl = item.imageUrl)

            // Listeners are set again on each bind because holders are reused, so the captured
            // item must be the current one.
            holder.binding.deleteButton.setOnClickListener(
                { tagListener?.onTagRemoveRequested(item) },
            )

            holder.binding.layout.setDebouncedClickListener {
                tagListener?.onTagClicked(item)
            }
        } else if (getItemViewType(position) == TaggedSearchViewType.SEARCH_INPUT.viewType &&
            holder is InputViewHolder
        ) {
            val item = items[position] as SearchInputItem
            val editText = holder.binding.editText
            editText.hint = item.hint

            // The flag is reset so that later rebinds keep whatever the user has typed since.
            if (item.clearRequested) {
                editText.setText(null)
                item.clearRequested = false
            }

            editText.isFocusable = item.enabled
            editText.isFocusableInTouchMode = item.enabled
            editText.isCursorVisible = item.enabled
            // A disabled input skips the focus and margin steps, so its left margin stays at the
            // value from its last enabled bind.
            if (!item.enabled) {
                return
            }

            // The keyboard is shown only on request, and clearing the flag stops each later rebind
            // from grabbing focus again.
            if (item.focusRequested) {
                editText.requestFocus()
                val view = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                view?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                item.focusRequested = false
            }

            // A non-indented input is shifted left by the standard wizard padding
            val leftMargin = if (!item.indented) {
                -editText.resources.getDimensionPixelSize(R.dimen.wizard_std_padding)
            } else {
                0
            }

            // The cast requires the edit text to be the row's root view inside the RecyclerView.
            val params = editText.layoutParams as RecyclerView.LayoutParams

            params.leftMargin = leftMargin
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TAG gets an input holder.
        return when (viewType) {
            TaggedSearchViewType.TAG.viewType -> {
                TagViewHolder(parent.inflate(R.layout.item_wizard_tag))
            }

            else -> {
                // Listeners are attached once per holder and read the adapter's lambdas only when
                // an event fires, so reassigning a lambda later still takes effect.
                InputViewHolder(parent.inflate(R.layout.item_wizard_input)).apply {
                    // Backspace pressed in an empty input
                    binding.editText.setOnKeyListener { _, keyCode, event ->
                        val text = binding.editText.text
                        // Counting only ACTION_DOWN fires the callback once per press rather than
                        // on both down and up; returning true consumes the key.
                        if (text?.isEmpty() == true &&
                            keyCode == KeyEvent.KEYCODE_DEL &&
                            event.action == KeyEvent.ACTION_DOWN
                        ) {
                            onBackspaceOnEmpty?.invoke()
                            true
                        } else {
                            false
                        }
                    }

                    binding.editText.addTextChangedListener(
                        TextChangedWatcher { text ->
                            onTextChanged?.invoke(text)
                        },
                    )

                    // Other editor actions return false so the default handling still runs.
                    binding.editText.setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // Null text is sent as an empty string.
                            val text = binding.editText.text?.toString().orEmpty()
                            onSubmitListener?.invoke(text)
                            true
                        } else {
                            false
                        }
                    }

                    binding.editText.setDebouncedClickListener {
                        onInputClick?.invoke()
                    }
                }
            }
        }
    }

    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = ItemWizardTagBinding.bind(view)
    }

    class InputViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = ItemWizardInputBinding.bind(view)
    }

    internal interface TagActionListener {
        fun onTagRemoveRequested(tag: SuggestEntry)

        fun onTagClicked(tag: SuggestEntry)
    }
}
