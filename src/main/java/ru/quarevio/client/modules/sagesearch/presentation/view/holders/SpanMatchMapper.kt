/*
 * Turns a SpanMatch into a span built from its text and an empty second argument, or null when
 * toStringOrNull yields null.
 */
package ru.quarevio.client.modules.sagesearch.presentation.view.holders

import ru.quarevio.SpanFactory
import ru.quarevio.SpanMatch
import ru.quarevio.toStringOrNull

object SpanMatchMapper : Function1<SpanMatch, Any?> {
    override fun invoke(p1: SpanMatch): Any? {
        return p1.text().toStringOrNull()?.let { SpanFactory.create(it, "") }
    }
}
