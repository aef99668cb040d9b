package ru.quarevio

/** Runs [action] on this view (a presenter's view calls grouped in one block). */
inline fun <V : Any> V.perform(action: V.() -> Unit) = action()
