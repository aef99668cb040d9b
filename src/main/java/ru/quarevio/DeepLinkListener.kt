package ru.quarevio

/** The host whose lifecycle a deep link's dialogs follow. */
typealias DeepLinkListener = AppEvent
