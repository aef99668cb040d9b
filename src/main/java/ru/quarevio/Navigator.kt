package ru.quarevio

/** Opens pages from a screen. */
interface Navigator {
    fun openUrl(url: String)
    fun goBack()
}
