/*
 * Decodes a profiles payload into an AlbumRequest, reading only the file page of the first profile
 * and unwrapping each file edge to its node.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import ru.quarevio.AlbumRequest

object ImageFilesDeserializer : DeserializationStrategy<AlbumRequest> {

    @Serializable
    class ProfilesSurrogate(val profiles: List<Profile>)

    @Serializable
    class Profile(
        val files: ImageFiles
    )

    /**
     * The descriptor matches the surrogate that deserialize decodes, so the format sees the
     * expected shape.
     */
    override val descriptor: SerialDescriptor = ProfilesSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): AlbumRequest {
        // An empty profiles list throws SerializationException, and extra profiles are skipped.
        val profile = decoder.decodeSerializableValue(ProfilesSurrogate.serializer())
            .profiles.firstOrNull() ?: throw SerializationException("No profile")

        // Node order follows edge order.
        val imageFiles = profile.files.edges.map { edge -> edge.node }

        return AlbumRequest(
            pageInfo = profile.files.pageInfo,
            files = imageFiles,
            totalCount = profile.files.totalCount
        )

    }

}
