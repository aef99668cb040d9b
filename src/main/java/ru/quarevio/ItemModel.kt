package ru.quarevio

/** A custom method's row of a flat slide: its button's label and the method it runs, under its key. */
data class ItemModel(val payload: CustomMethodPayload) : ListItem
