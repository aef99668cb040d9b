package ru.quarevio

/** A screen that shows that something is loading. */
fun interface LoadingView {
    fun showLoading(isLoading: Boolean)
}
