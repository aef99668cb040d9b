package ru.quarevio

/** The same elements, as many times each, in any order. */
fun <T> List<T>.isSameList(other: List<T>): Boolean =
    size == other.size && groupingBy { it }.eachCount() == other.groupingBy { it }.eachCount()

/** Makes this list hold exactly the given elements. */
fun <T> MutableList<T>.replaceAll(items: Collection<T>) {
    clear()
    addAll(items)
}

/** Runs action on this view while it is there. */
fun <V : Any> V?.ifPresent(action: (V) -> Unit) = ViewActions.ifPresent(this, action)
