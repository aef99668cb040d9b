package ru.quarevio

/** Told how the chat socket of an order's chats is doing. */
interface ChatConnectionListener {
    fun onConnected()
    fun onConnecting()
    fun onUpdating()
    fun onWaitingForNetwork()
    fun onDisconnected()
}
