package ru.quarevio

/** The address field of a map choice question: the place chosen or the placeholder, its prefix, locked while a place loads. */
data class InputMapItem(
    val id: Int,
    val text: String?,
    val placeholder: String?,
    val prefix: String?,
    val isLocked: Boolean,
    val isFilled: Boolean,
    val isLoading: Boolean
) : ListItem
