package ru.quarevio

import androidx.annotation.StringRes

/** Reports a screen's error and gives the message the screen shows for it. */
interface ErrorMapper2 {
    fun report(error: Throwable)

    @StringRes
    fun toMessage(error: Throwable): Int
}
