/*
 * Declares a component that is refreshed and closed with a ViewContext.
 */
package ru.quarevio

import android.os.Parcelable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

interface Projector {
    fun refresh()

    fun close(context: ViewContext)
}
