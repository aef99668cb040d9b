package ru.quarevio

/** The my-location button of a map choice question. */
data class MyLocationMapItem(val id: Int, val isLocked: Boolean) : ListItem
