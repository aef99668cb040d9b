package ru.quarevio

/** Forgets what the signed-in client left on the device: the token and the cached data. */
fun interface CacheCleaner {
    fun clear()
}
