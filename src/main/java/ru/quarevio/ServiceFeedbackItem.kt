package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The card that asks how the user likes the service. */
class ServiceFeedbackItem : MainListItem {
    override val type get() = MainListItem.Type.APP_REVIEW

    override fun equals(other: Any?) = other is ServiceFeedbackItem

    override fun hashCode() = type.hashCode()
}
