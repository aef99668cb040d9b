/*
 * A comparison function that reports any two item lists as equal, whatever their contents.
 */
package ru.quarevio.client.modules.appinfo.view

import ru.quarevio.client.modules.appinfo.data.AppInfoItem

object AppInfoItemsAlwaysSame : (List<AppInfoItem>, List<AppInfoItem>) -> Boolean {
    override fun invoke(oldItems: List<AppInfoItem>, newItems: List<AppInfoItem>): Boolean {
        return true
    }
}
