package ru.quarevio

/** A one-off thing the screen does for its view model (go back, start an upload). */
interface ViewEffect
