package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.shared.errortracker.data.ErrorType

/** The message that tells the user of an error of this kind. */
@StringRes
fun ErrorType.toMessageRes(): Int = ErrorState(this).message
