package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType

/** The map of a geo question, centred on its answer or on the question's default point. */
data class GeoMapItem(val id: Int, val point: AnswerLocation, val isLoading: Boolean) : ListItem {
    override val type get() = ItemType.QUESTION_GEO_MAP
}
