package ru.quarevio

/** The chosen specialist shown beside the wizard's slides: id, gender as the API names it, name and caption. */
data class AdditionalImageMeta(
    val profileId: String,
    val gender: String,
    val shortName: String,
    val description: String,
)
