package ru.quarevio

import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment

/** Scrolls my orders back to the first row, if the list is still there. */
class ScrollToTopRunnable(private val fragment: MyOrdersFragment) : Runnable {
    override fun run() {
        fragment.binding?.recycler?.scrollToPosition(0)
    }
}
