package ru.quarevio

/** Where the wizard player opens its pickers and dialogs. */
interface PlayerRouter
