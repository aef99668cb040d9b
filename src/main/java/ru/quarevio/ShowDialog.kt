package ru.quarevio

/** Shows the dialog that the builder makes. */
class ShowDialog(val dialog: DialogBuilder) : ViewEvent
