/*
 * Declares what the presenter can put on screen: rows with an optional login prompt, the empty
 * state, loading, a string-resource message, and errors.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.client.modules.myorders.data.OrdersListItem

/** The my-orders screen as its presenter drives it. */
interface MyOrdersView {
    fun showOrders(items: List<OrdersListItem>, addLogin: Boolean)

    fun showEmptyState(needShowLogin: Boolean)

    fun setLoading(loading: Boolean)

    fun showMessage(@StringRes message: Int)

    fun showError(errorData: ErrorData)

    fun hideError()
}
