/*
 * Describes entries of the main list by a shared kind enum; by default an entry's sort order is
 * its kind's position in that enum, and some kinds carry an analytics notification type.
 */
package ru.quarevio.client.modules.main.data.mainitems

import ru.quarevio.shared.clickhouse.data.NotificationType

interface MainListItem {
    val type: Type
    val sortOrder: Int
        get() = type.ordinal

    enum class Type(val analyticsParam: NotificationType? = null) {
        GO_TO_PROFI_X,
        ORDER,
        TITLE,
        TITLE_WITH_SUBTITLE,
        BUTTON,
        RUBRICATOR,
        SERVICE,
        ABANDON_ORDER,
        NOT_FOUND,
        SKELETON,
        CAROUSEL,
        FRIEND_STANDALONE,
        FRIEND_ACCESS_CONTACTS,
        FRIEND_EMPTY_LIST,
        APP_REVIEW(NotificationType.APP_REVIEW),
        DEFAULT(NotificationType.DEFAULT),
        LOGIN(NotificationType.CREATE_LK),
        SESSION_USER_LOGIN(NotificationType.CREATE_LK);

        companion object {

            /**
             * Linear search over all kinds; an ordinal with no matching kind, such as a negative
             * one, makes first throw NoSuchElementException.
             */
            fun fromOrdinal(ordinal: Int): Type = values().first { it.ordinal == ordinal }
        }
    }
}
