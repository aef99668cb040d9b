package ru.quarevio

/** Runs [block] on the presenter's view. */
inline fun <V> V.performOnView(block: V.() -> Unit) = block()
