package ru.quarevio

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment

/** Tells the profile's presenter which rows are in sight, and asks for more reviews once the last row is. */
internal class ProfileScrollListener(private val fragment: ProfileFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val last = manager.findLastVisibleItemPosition()
        fragment.presenter.onListScrolled(manager.findFirstVisibleItemPosition(), last)
        if (last != RecyclerView.NO_POSITION && last == recyclerView.adapter?.itemCount?.minus(1)) {
            fragment.presenter.onLoadMoreReviews()
        }
    }
}
