/*
 * Shows the price sheet's title and its option rows.
 */
package ru.quarevio

import androidx.lifecycle.DefaultLifecycleObserver

/** The preset price sheet. */
interface PresetPricesView {
    val isAdded: Boolean
    fun showTitle(title: String?)
    fun showOptions(options: List<PresetOptionItem>)
}
