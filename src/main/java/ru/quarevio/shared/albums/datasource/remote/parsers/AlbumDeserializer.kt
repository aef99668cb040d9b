/*
 * Turns one remote response into an AlbumPage. The response is first decoded into AlbumSurrogate.
 * Only its first profile supplies the album details and profile meta, while the photo edges supply
 * the photo list. The nested classes exist only to shape that decoding.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import ru.quarevio.AlbumDetails
import ru.quarevio.AlbumMeta
import ru.quarevio.AlbumPage
import ru.quarevio.shared.albums.datasource.remote.commands.GetAlbumPhotosCommand

internal object AlbumDeserializer : DeserializationStrategy<AlbumPage> {

    /**
     * Reuses the surrogate's descriptor, so the format sees the raw response shape rather than
     * AlbumPage's.
     */
    override val descriptor = AlbumSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): AlbumPage {
        val surrogate = decoder.decodeSerializableValue(AlbumSurrogate.serializer())
        // Profiles after the first are ignored, and an empty list fails the whole decode instead
        // of giving a page without details.
        val profile = surrogate.profiles.firstOrNull() ?: throw SerializationException("No profile")
        val album = profile.album

        val albumInfo = AlbumDetails(
            id = album.id,
            name = album.name,
            description = album.description,
            previewUrl = album.preview?.url,
            services = album.services.map { it.name },
            filesCount = profile.album.filesCount
        )

        return AlbumPage(
            info = albumInfo,
            photos = surrogate.result.edges.map { it.node },
            meta = AlbumMeta(
                onlineStatusText = profile.onlineStatus.text,
                reviewsCount = profile.reviews.totalCount,
                hasAvatar = !profile.avatar.isNullOrEmpty(),
                badges = profile.badges.map { it.type }
            )
        )
    }

    @Serializable
    class AlbumSurrogate(
        @SerialName("pfilesByAlbumId")
        val result: GetAlbumPhotosCommand.AlbumPhotosSurrogateResult,
        val profiles: List<Profile>,
    )

    @Serializable
    class Profile(
        @SerialName("_id")
        val id: String,
        @SerialName("albumById")
        val album: AlbumById,
        val avatar: String?,
        val badges: List<Badge>,
        val onlineStatus: OnlineStatus,
        val reviews: Reviews,
    )
}
