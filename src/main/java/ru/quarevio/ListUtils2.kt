package ru.quarevio

object ListUtils2 {
    /** Makes [target] hold the items of [source]. */
    fun <T> replaceContent(target: MutableList<T>, source: List<T>) {
        target.clear()
        target.addAll(source)
    }
}
