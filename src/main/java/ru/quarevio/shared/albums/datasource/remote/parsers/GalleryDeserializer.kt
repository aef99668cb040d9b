/*
 * Decodes a payload holding a profiles list into a Gallery. Only the first profile is read: its
 * album edges become AlbumDetails, and its file page becomes an AlbumRequest.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import ru.quarevio.AlbumDetails
import ru.quarevio.AlbumRequest
import ru.quarevio.Gallery

object GalleryDeserializer : DeserializationStrategy<Gallery> {

    @Serializable
    class GallerySurrogate(val profiles: List<Profile>)

    @Serializable
    class Profile(
        val files: ImageFiles,
        val albums: Albums
    )

    @Serializable
    class Albums(val edges: List<AlbumEdge>)

    @Serializable
    class AlbumEdge(val node: AlbumById)

    override val descriptor: SerialDescriptor = GallerySurrogate.serializer().descriptor


    override fun deserialize(decoder: Decoder): Gallery {
        // An empty profiles list throws SerializationException rather than yielding an empty
        // Gallery, and any later profiles are ignored.
        val profile = decoder
            .decodeSerializableValue(GallerySurrogate.serializer()).profiles
            .firstOrNull() ?: throw SerializationException("No profile")

        // A missing preview gives a null previewUrl, and services keep only their names, in order.
        val albums = profile.albums.edges.map { edge ->
            AlbumDetails(
                id = edge.node.id,
                name = edge.node.name,
                description = edge.node.description,
                previewUrl = edge.node.preview?.url,
                services = edge.node.services.map { it.name },
                filesCount = edge.node.filesCount,
            )
        }
        // Edges are unwrapped to their nodes in order, and pageInfo and totalCount pass through
        // unchanged.
        val imageFiles = profile.files.edges.map { edge -> edge.node }
        val request = AlbumRequest(profile.files.pageInfo, imageFiles, profile.files.totalCount)
        return Gallery(albums, request)
    }

}
