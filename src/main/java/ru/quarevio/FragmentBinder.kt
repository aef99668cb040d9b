package ru.quarevio

import ru.quarevio.client.modules.order.view.OrderFragment

/** Joins the order screen's component to the screen once its view is made. */
interface FragmentBinder {
    fun bindFragment(fragment: OrderFragment)
}
