package ru.quarevio

import kotlinx.parcelize.Parcelize

/** Whose gallery the gallery screen shows ([albumId] holds the specialist's id) and what its analytics carry. */
@Parcelize
class ProfileGalleryInput(val albumId: String, val params: AnalyticsAlbum) : InjectionComponent
