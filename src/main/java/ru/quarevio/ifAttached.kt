package ru.quarevio

import java.lang.ref.WeakReference

/** Runs [action] on the view while it is still there. */
fun <V : Any> WeakReference<V>.ifAttached(action: (V) -> Unit) {
    get()?.let(action)
}
