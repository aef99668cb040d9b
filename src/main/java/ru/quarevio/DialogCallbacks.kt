package ru.quarevio

/** The answers of the dialogs that the activity shows, by the tag of the action chosen. */
interface DialogCallbacks {
    fun onDialogResult(tag: String, result: DialogResult?)
    fun onDismissed()
}
