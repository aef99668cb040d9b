package ru.quarevio

/** Adds an action whose tag comes back to the controller; the geo dialogs' name for [DialogBuilder.action]. */
fun DialogBuilder.truncate(tag: String, config: ActionBuilder.() -> Unit) = addAction(tag, config)
