package ru.quarevio

/** The map of a map choice question, drawn above the slide's list: its marker, zoom, and locked while a place loads. */
data class MapItem(val id: Int, val location: AnswerLocation?, val zoom: Float?, val isLocked: Boolean) : ListItem
