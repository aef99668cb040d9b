/*
 * Shows ChatAction buttons in a RecyclerView. The owner fills items and sets onActionClick, and
 * each bound row passes its tap on with its action.
 */
package ru.quarevio

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.shared.chats.data.models.ChatAction

/** The chat's action buttons (its ready answers) in a row over the input. */
class ChatActionsAdapter(context: Context?) : RecyclerView.Adapter<ChatActionsAdapter.Holder>() {
    /**
     * The adapter never notifies itself of changes, so the owner must call a notify method after
     * editing this list.
     */
    val items = mutableListOf<ChatAction>()
    var onActionClick: ((ChatAction) -> Unit)? = null

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.chat_action_item, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val action = items[position]
        // Uses the short name when there is one, and the full name when shortName is null.
        holder.text.text = action.shortName ?: action.name
        // The listener is read at click time, so setting onActionClick later also applies to rows
        // already bound.
        holder.text.setOnClickListener { onActionClick?.invoke(action) }
    }
}
