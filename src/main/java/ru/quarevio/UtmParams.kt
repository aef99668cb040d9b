package ru.quarevio

/** A web link's campaign parameters (utm_*). */
data class UtmParams(
    val source: String?,
    val medium: String?,
    val campaign: String?,
    val term: String?,
    val content: String?,
)
