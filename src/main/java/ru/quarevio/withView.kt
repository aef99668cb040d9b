package ru.quarevio

/** Runs [action] on this view; the presenters' receiver form of [ViewActions.withView]. */
inline fun <V : Any> V.withView(action: V.() -> Unit) = action()
