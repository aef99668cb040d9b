/*
 * The preset screen's view contract: its title, list rows, a header with contact, note and price,
 * snackbar messages given by string resource, the order-in-progress state, dialogs, and the
 * order-created result.
 */
package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** The preset screen. */
interface PresetScreen {
    fun setTitle(title: String?)
    fun showItems(items: List<Any>)
    fun showHeader(contact: PresetContact, note: String?, price: String?)
    fun showSnackbar(@androidx.annotation.StringRes messageRes: Int)
    fun setOrderInProgress(inProgress: Boolean)
    fun showDialog(dialog: DialogBuilder)
    fun showOrderCreated(city: String?, address: String?)
}
