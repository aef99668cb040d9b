/*
 * Lists chat row kinds; value equals ordinal, so reordering entries changes every value.
 */
package ru.quarevio.client.modules.chat.data

enum class ChatItemType {
    TYPE_MY_MSG,
    TYPE_OTHER_MSG,
    TYPE_BOT_MSG,
    TYPE_MY_PHOTO,
    TYPE_OTHER_PHOTO,
    TYPE_DATE,
    TYPE_PHOTO_LOADING;

    val value: Int = ordinal

    companion object
}
