package ru.quarevio

/** Who the reviews on the profile are about, for the reviews' analytics. */
data class ReviewsParams(
    val profileId: String,
    val advertId: String?,
    val subjectId: String?,
    val isOrganization: Boolean,
)
