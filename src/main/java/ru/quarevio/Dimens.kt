package ru.quarevio

import android.os.Parcelable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** The spacing a controller's block takes on the slide. */
enum class Dimens { S }
