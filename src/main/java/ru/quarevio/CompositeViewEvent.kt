package ru.quarevio

/** Several events that the screen runs one by one, in order. */
class CompositeViewEvent(val events: List<ViewEvent>) : ViewEvent
