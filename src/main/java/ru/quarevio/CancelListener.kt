package ru.quarevio

/** A screen that hears when its progress dialog is cancelled. */
interface CancelListener {
    fun onCancel()
}
