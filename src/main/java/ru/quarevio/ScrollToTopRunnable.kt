package ru.quarevio

import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment

/** Scrolls a screen's list (my orders, the main screen) back to the first row, if the list is still there. */
class ScrollToTopRunnable private constructor(private val recycler: () -> RecyclerView?) : Runnable {

    constructor(fragment: MyOrdersFragment) : this({ fragment.binding?.recycler })

    internal constructor(fragment: MainFragment) : this({ fragment.view?.findViewById(R.id.main_recycler) })

    override fun run() {
        recycler()?.scrollToPosition(0)
    }
}
