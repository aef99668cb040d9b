package ru.quarevio.client.features.chat.list.messages.items

/**
 * Тип элемента списка сообщений.
 *
 * @property value значение типа (порядковый номер)
 */
internal enum class ChatItemType {

    /** Текстовое сообщение текущего пользователя */
    TYPE_MY_MSG,

    /** Текстовое сообщение собеседника */
    TYPE_OTHER_MSG,

    /** Текстовое автоматическое сообщение от бота */
    TYPE_BOT_MSG,

    /** Системное или информационное сообщение */
    TYPE_INFO_MSG,

    /** Фото от текущего пользователя */
    TYPE_MY_PHOTO,

    /** Фото от собеседника */
    TYPE_OTHER_PHOTO,

    /** Разделитель по дате */
    TYPE_DATE,

    /** Индикатор загрузки */
    TYPE_PHOTO_LOADING;

    /**
     * Equal to ordinal, so reordering or inserting constants shifts every value.
     */
    val value: Int = ordinal

    companion object {
        /** Найти тип по значению  */
        internal fun findByValue(value: Int): ChatItemType {
            // first throws NoSuchElementException when nothing matches, e.g. -1 or 8.
            return values().first { it.value == value }
        }
    }
}
