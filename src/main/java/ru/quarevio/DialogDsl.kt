package ru.quarevio

/** Builds an alert; the view models' name for [DialogFactory.build]. */
fun createDialog(config: DialogBuilder.() -> Unit): DialogBuilder = DialogFactory.build(config)

/** Adds an action whose tag comes back to the screen's onMessage. */
fun DialogBuilder.addResultAction(tag: String, config: ActionBuilder.() -> Unit) = addAction(tag, config)
