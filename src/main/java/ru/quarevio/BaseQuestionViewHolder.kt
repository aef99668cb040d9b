package ru.quarevio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * A row of the flat slide. The adapter sets its views up once, then on each bind hands it the
 * previous item with the new one (updateItem), binds the new one (bindItem) and only then records
 * it as the current item.
 */
abstract class BaseQuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var callbackRef: WeakReference<QuestionCallback>? = null

    var currentItem: ListItem? = null

    open fun setupViews() = Unit

    open fun updateItem(oldItem: ListItem?, newItem: ListItem) = Unit

    open fun bindItem(item: ListItem) = Unit

    open fun onAttached() = Unit

    open fun clearAnimations() = Unit

    /** Where the row's events go; null once the slide that took them is gone. */
    fun callback(): QuestionCallback? = callbackRef?.get()

    fun questionListener(): QuestionCallback? = callback()
}
