package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Tells a coroutine's exception handler whether its failure is shown on screen. */
class ErrorDisplayElement(val showError: Boolean) : AbstractCoroutineContextElement(ErrorDisplayElement) {
    companion object Key : CoroutineContext.Key<ErrorDisplayElement>
}
