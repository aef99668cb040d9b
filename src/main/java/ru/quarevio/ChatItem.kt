package ru.quarevio

/** One row of a chat's message list. */
interface ChatItem
