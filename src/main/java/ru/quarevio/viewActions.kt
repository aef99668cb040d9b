package ru.quarevio

/** Runs [action] on this view; the profile presenter's name for [withView]. */
inline fun <V : Any> V.viewActions(action: V.() -> Unit) = action()
