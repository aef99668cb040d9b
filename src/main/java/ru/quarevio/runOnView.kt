package ru.quarevio

/** Runs the action on the presenter's view while it is there. */
fun <V : Any> runOnView(view: V?, action: V.() -> Unit) {
    view?.action()
}
