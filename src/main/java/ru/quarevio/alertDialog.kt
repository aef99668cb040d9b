package ru.quarevio

/** Describes an alert with [block]; the screen shows it with its showDialog. */
fun alertDialog(block: DialogBuilder.() -> Unit): DialogBuilder = DialogBuilder().apply(block)
