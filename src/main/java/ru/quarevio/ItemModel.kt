package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
/** A custom method's row of a flat slide: its button's label and the method it runs, under its key. */
data class ItemModel(val payload: CustomMethodPayload) : ListItem {
    override val type get() = ItemType.CUSTOM_METHOD
}
