package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** A service entry of the rubricator block. */
data class RecentServiceItem(val id: String, val serviceInfo: PServiceInfo) : MainListItem {
    override val type get() = MainListItem.Type.SERVICE
}
