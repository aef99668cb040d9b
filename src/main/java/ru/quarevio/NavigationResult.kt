package ru.quarevio

/** Results of the dialogs that a screen opened, by their result key. */
interface NavigationResult {
    fun onMessage(resultKey: String, result: DialogResult)
}
