package ru.quarevio

import android.os.Parcelable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * A block of a slide that is no question (a method button, a countdown): it takes events, builds
 * its view state, keeps its state across recreation and runs its work in the slide's scope.
 */
abstract class BaseController(
    protected val context: ViewContext,
    val dimens: Dimens,
    private val scope: CoroutineScope
) : CoroutineScope {

    protected val projector: Projector get() = context.projector

    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    abstract fun handleEvent(event: EventType)

    abstract fun buildViewState(): Any

    open fun restoreState(parcelable: Parcelable) {}

    open fun saveState(): Parcelable? = null

    open fun onCleared() {}
}
