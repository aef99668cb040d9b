package ru.quarevio

/** Gives an interactor the presenter or view it reports to, made after the interactor. */
fun interface ViewProvider<T> {
    fun get(): T
}
