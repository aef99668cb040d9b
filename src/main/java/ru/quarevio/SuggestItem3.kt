package ru.quarevio

/** A suggestion picked in the old wizard's suggest screen. */
class SuggestItem3(val id: String, val title: String, val value: String? = null, val placeId: String? = null)
