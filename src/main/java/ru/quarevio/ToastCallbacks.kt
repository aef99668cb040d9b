package ru.quarevio

/** A short message for the user. */
interface ToastCallbacks {
    fun onMessage(message: String)
}
