package ru.quarevio

/** Runs [action] on this view; the presenters' receiver form of [ViewActions.withView]. */
inline fun <V : Any> V.withView(action: V.() -> Unit) = action()

/** Runs [action] on this view; the older presenters' name for [withView]. */
inline fun <V : Any> V.doIfAttached(action: V.() -> Unit) = action()
