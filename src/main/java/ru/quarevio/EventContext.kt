package ru.quarevio

/** The wizard's metadata sent with its analytics events (the "wizard_meta" of an event). */
class EventContext(private val meta: Map<String, Any>) : Map<String, Any> by meta
