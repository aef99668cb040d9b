package ru.quarevio

import java.lang.ref.WeakReference

/** Runs [action] on the view while it is still there. */
fun <V : Any> WeakReference<V>.ifAttached(action: (V) -> Unit) {
    get()?.let(action)
}

/** Runs [action] on the responses screen that its presenter drives. */
fun ResponsesView.ifAttached(action: ResponsesView.() -> Unit) {
    action()
}
