/*
 * Shows a custom method's label on a button. The click listener is set once in setupViews and
 * reads clickAction at each tap. Each bindItem replaces clickAction with a new BindItemAction for
 * the bound item.
 */
package ru.quarevio.android.wizard.impl.methods.custom.holders

import android.view.View
import android.widget.TextView
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.ItemModel
import ru.quarevio.ListItem
import ru.quarevio.QuestionCallback
import ru.quarevio.client.R

/** A slide's custom method as a button; a tap runs the method bound last. */
class MethodCustomViewHolder(view: View) : BaseQuestionViewHolder(view) {

    private val button: TextView = view.findViewById(R.id.item_method_custom_button)

    private var clickAction: (() -> Unit)? = null

    /**
     * Calls callback() on every read, so the action sees the callback present at tap time.
     */
    val questionCallback: QuestionCallback? get() = callback()

    override fun setupViews() {
        button.setOnClickListener { clickAction?.invoke() }
    }

    override fun bindItem(item: ListItem) {
        val newItem = item as ItemModel
        button.text = newItem.payload.method.label
        clickAction = BindItemAction(this, newItem)
    }
}
