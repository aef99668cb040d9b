package ru.quarevio

/** Puts [items] in place of everything the list held. */
fun <T> MutableList<T>.replaceWith(items: Collection<T>) {
    clear()
    addAll(items)
}
