package ru.quarevio

/** The chat's toolbar menu: its popup rows, and whether the call button shows. */
class ChatMenu(val items: List<PopupMenuItem>, val isCallVisible: Boolean)
