package ru.quarevio

/** Renders a screen's state, keeping the one rendered before so that only changed parts are drawn again. */
class Renderer<S : Any> {
    private var previous: S? = null

    fun render(state: S, block: Scope<S>.() -> Unit) {
        Scope(previous, state).block()
        previous = state
    }

    fun reset() {
        previous = null
    }

    /** The state rendered before ([previous], null the first time) and the one to render. */
    class Scope<S : Any>(val previous: S?, val current: S)
}
