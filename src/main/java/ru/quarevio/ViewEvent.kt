package ru.quarevio

/** A one-time signal from a view model to its screen. */
interface ViewEvent

typealias DialogEvent = ShowDialog
