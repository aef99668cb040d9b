package ru.quarevio

/** An example tag shown under the tagged suggest screen's search. */
data class TagModel(val id: Int, val name: String, val valueName: String?)
