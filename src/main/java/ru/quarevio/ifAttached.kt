package ru.quarevio

import java.lang.ref.WeakReference

/** Runs [action] on the view while it is still there. */
fun <V : Any> WeakReference<V>.ifAttached(action: (V) -> Unit) {
    get()?.let(action)
}

/** Runs [action] on the responses screen that its presenter drives, while the screen has its views (a socket's report may come later). */
fun ResponsesView.ifAttached(action: ResponsesView.() -> Unit) {
    if ((this as? androidx.fragment.app.Fragment)?.view != null || this !is androidx.fragment.app.Fragment) action()
}
