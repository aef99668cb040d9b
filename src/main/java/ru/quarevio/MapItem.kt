package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType

/** The map of a map choice question, drawn above the slide's list: its marker, zoom, and locked while a place loads. */
data class MapItem(val id: Int, val location: AnswerLocation?, val zoom: Float?, val isLocked: Boolean) : ListItem {
    override val type get() = ItemType.QUESTION_MAP
}
