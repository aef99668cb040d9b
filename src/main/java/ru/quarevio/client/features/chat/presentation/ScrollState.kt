package ru.quarevio.client.features.chat.presentation

/** Where the chat's message list is: its unread count below sight, and whether it is scrolled up from the end. */
class ScrollState {
    var unreadCount = 0
    var scrolled = false
}
