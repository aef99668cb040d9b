package ru.quarevio

import androidx.annotation.StringRes

/** Reports a screen's error and gives the message the screen shows for it. */
interface ErrorMessageMapper {
    fun report(error: Throwable)

    @StringRes
    fun toMessage(error: Throwable): Int
}
