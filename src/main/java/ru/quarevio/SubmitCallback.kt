package ru.quarevio

import ru.quarevio.android.wizard.impl.slide.flat.view.FlatSlideFragment

/** Runs once the flat slide's list shows the submitted rows: a row's error hint is scrolled into view. */
class SubmitCallback(private val items: List<ListItem>, private val fragment: FlatSlideFragment) : Runnable {
    override fun run() {
        if (items.none { it is HintItem }) return
        val position = fragment.adapter.currentList.indexOfFirst { it is HintItem }
        if (position >= 0) fragment.getRecyclerView()?.smoothScrollToPosition(position)
    }
}
