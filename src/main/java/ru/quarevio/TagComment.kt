package ru.quarevio

/** A comment shown under a tag. */
data class TagComment(val text: String)
