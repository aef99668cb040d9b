package ru.quarevio

/** The map of a geo question, centred on its answer or on the question's default point. */
data class GeoMapItem(val id: Int, val point: AnswerLocation, val isLoading: Boolean) : ListItem
