package ru.quarevio

import kotlin.reflect.KProperty1

/**
 * Renders a screen's payload: each bound part runs when its value differs from the one it last
 * rendered; `empty` runs for a payload that has no bound part at all.
 */
class StateRenderer<Payload : ScreenPayload>(
    private val content: List<Binding<Payload, *>>,
    private val empty: ((Payload) -> Unit)?,
    private var last: Payload?
) {

    fun render(payload: Payload) {
        val previous = last
        last = payload
        if (content.isEmpty()) {
            empty?.invoke(payload)
            return
        }
        content.forEach { it.render(previous, payload) }
    }

    class Binding<P, T>(
        private val property: (P) -> T,
        private val block: (T) -> Unit,
        private val changed: (T, T) -> Boolean = { old, new -> old != new }
    ) {
        fun render(previous: P?, payload: P) {
            val value = property(payload)
            if (previous == null || changed(property(previous), value)) block(value)
        }
    }

    class Builder<Payload : ScreenPayload> {
        val content = mutableListOf<Binding<Payload, *>>()
        var empty: ((Payload) -> Unit)? = null

        fun <T> bind(property: KProperty1<Payload, T>, block: (T) -> Unit) {
            content += Binding(property, block)
        }

        /** Binds a part that runs when [changed] says its value changed. */
        fun <T> bind(property: KProperty1<Payload, T>, changed: (T, T) -> Boolean, block: (T) -> Unit) {
            content += Binding(property, block, changed)
        }

        /** Runs [block] with what [selector] reads whenever [changed] says it differs from the last render. */
        fun <T> bindThisTo(selector: (Payload) -> T, changed: (T, T) -> Boolean, block: (T) -> Unit) {
            content += Binding(selector, block, changed)
        }
    }
}
