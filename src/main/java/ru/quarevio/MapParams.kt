package ru.quarevio

/** The wizard's analytics meta of the current slide. */
class MapParams(private val meta: Map<String, Any>) : Map<String, Any> by meta
