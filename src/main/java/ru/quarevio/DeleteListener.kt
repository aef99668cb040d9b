package ru.quarevio

import ru.quarevio.android.wizard.impl.tags.TagsAdapter

/** Hears the chosen tags' list: a tag tapped (by its id), the whole list cleared, a tag moved. */
interface DeleteListener : TagsAdapter.Listener {
    fun onItemClick(position: Int)

    fun onClear()

    fun onItemPositionChanged(position: Int)

    override fun onTagClicked(id: Int) = onItemClick(id)
}
