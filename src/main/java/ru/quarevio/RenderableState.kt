package ru.quarevio

/** A view model's state that gives its screen what it renders from the screen's parameters [P]. */
interface RenderableState<S, P> {
    /** Whether the screen shows its skeleton. */
    val isScreenLoading: Boolean

    fun render(params: P): S
}
