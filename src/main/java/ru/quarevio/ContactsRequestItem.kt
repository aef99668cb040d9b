package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The prompt to give the app access to contacts. */
object ContactsRequestItem : MainListItem {
    override val type get() = MainListItem.Type.FRIEND_ACCESS_CONTACTS
}
