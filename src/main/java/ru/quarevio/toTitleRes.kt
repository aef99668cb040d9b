package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.shared.errortracker.data.ErrorType

/** The title of the message that tells the user of an error of this kind. */
@StringRes
fun ErrorType.toTitleRes(): Int = ErrorState(this).title
