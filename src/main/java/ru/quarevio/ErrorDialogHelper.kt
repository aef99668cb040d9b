package ru.quarevio

import androidx.annotation.StringRes

/** A screen that shows an error message. */
fun interface ErrorDialogHelper {
    fun showError(@StringRes message: Int)
}
