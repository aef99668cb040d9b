package ru.quarevio

/** `view { ... }`: runs the block on the presenter's view. */
operator fun <V : Any> V.invoke(action: V.() -> Unit) = action()
