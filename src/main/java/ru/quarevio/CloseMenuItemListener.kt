package ru.quarevio

import android.view.MenuItem

/** The paywall toolbar's close item: asks the paywall to close. */
class CloseMenuItemListener(private val actions: PaywallActions) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        actions.onCloseRequested()
        return true
    }
}
