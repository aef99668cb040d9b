package ru.quarevio

/** The end of a profile's action: the chat it leads to, and whether to show it. */
class ActionResult(
    val message: String?,
    val showMessage: Boolean,
)
