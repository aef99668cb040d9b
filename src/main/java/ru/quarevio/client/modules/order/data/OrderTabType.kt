/*
 * Lists the two order tabs, each tied to a private view id and a string tag.
 */
package ru.quarevio.client.modules.order.data

import androidx.annotation.IdRes
import ru.quarevio.client.R

enum class OrderTabType(@IdRes private val id: Int, val tag: String) {
    RESPONSES(R.id.order_responses_tab, "RESPONSES"),
    SPECIALISTS(R.id.order_specialists_tab, "SPECIALISTS")
}
