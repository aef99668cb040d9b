package ru.quarevio

/** Loads the signed-in client's account from the backend and hands it to the listener. */
fun interface AccountLoader {
    operator fun invoke(listener: AccountListener)
}
