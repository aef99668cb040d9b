package ru.quarevio

import android.os.Parcelable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** Where a slide's controller shows itself: the projector that redraws or closes its part of the slide. */
interface ViewContext {
    val projector: Projector
}
