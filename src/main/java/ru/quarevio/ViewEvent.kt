package ru.quarevio

/** A one-time signal from a view model to its screen. */
interface ViewEvent {
    /** The wizard was closed without an order. */
    object WizardDismissed : ViewEvent

    /** What the screen does on its own. */
    interface Action : ViewEvent {
        /** The screen closes. */
        object Close : Action
    }
}

typealias DialogEvent = ShowDialog
