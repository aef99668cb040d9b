package ru.quarevio

import java.lang.ref.WeakReference

/** Runs [action] on the referenced view while it is still there. */
inline fun <V : Any> WeakReference<V>.performView(action: (V) -> Unit) {
    get()?.let(action)
}

/** Makes this list hold [items] (none when null). */
fun <T> MutableList<T>.replaceAll(items: Collection<T>?) {
    clear()
    if (items != null) addAll(items)
}
