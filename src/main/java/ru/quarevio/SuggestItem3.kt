package ru.quarevio

/** A suggestion of the old wizard's suggest search: its value (the id sent back) and label. */
data class SuggestItem3(val id: String, val title: String, val value: String = id, val placeId: String? = null)
