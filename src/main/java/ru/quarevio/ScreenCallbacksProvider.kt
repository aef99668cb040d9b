package ru.quarevio

/** A wizard's host that hands the wizard its close callbacks. */
interface ScreenCallbacksProvider {
    fun provideScreenCallbacks(): ScreenCallbacks?
}
