package ru.quarevio

import ru.quarevio.client.repositories.profiles.data.Profile

/** Keeps a specialist's image files and albums for the gallery screens. */
interface SaveGalleryUseCase {
    suspend fun saveGallery(profileId: String, options: ProfileLoadOptions?)
    suspend fun saveGallery(profile: Profile)
}
