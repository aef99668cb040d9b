package ru.quarevio

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Tells the main screen's presenter the first visible position as the list scrolls. */
internal class ScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val adapter: MainAdapter,
    private val presenter: MainPresenterContract,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (adapter.itemCount > 0) presenter.onListScrolled(layoutManager.findFirstVisibleItemPosition())
    }
}
