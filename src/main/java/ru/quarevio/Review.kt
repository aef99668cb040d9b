package ru.quarevio

/** One review about the client. */
class Review(
    val isPositive: Boolean,
    val authorName: String,
    val orderName: Boolean,
    val tags: List<String>,
    val received: String?,
)
