package ru.quarevio

/** Alerts built from a config applied to a [DialogBuilder]. */
object AlertDialogs {
    fun create(config: DialogBuilder.() -> Unit): DialogBuilder = DialogFactory.build(config)
}
