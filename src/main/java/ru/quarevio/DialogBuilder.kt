package ru.quarevio

import androidx.fragment.app.DialogFragment

/** Makes the dialog that a ShowDialog event opens. */
fun interface DialogBuilder {
    fun create(): DialogFragment
}
