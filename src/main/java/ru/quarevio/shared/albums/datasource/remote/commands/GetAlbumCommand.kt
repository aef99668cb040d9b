/*
 * Describes the request for one album page. The command serializes its own fields as the request
 * variables and parses the response data with AlbumDeserializer into an AlbumPage.
 */
package ru.quarevio.shared.albums.datasource.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.AlbumRequests
import kotlinx.serialization.Serializable
import ru.quarevio.AlbumPage
import ru.quarevio.Command
import ru.quarevio.shared.albums.datasource.remote.parsers.AlbumDeserializer
import ru.quarevio.shared.network.request.Request

/**
 * The annotation generates the serializer() used in request, so removing it breaks the encoding of
 * profileId, albumId and miniImageHeight.
 */
@Serializable
internal class GetAlbumCommand(
    private val profileId: String,
    private val albumId: Long,
    private val miniImageHeight: Int
) : Command<AlbumPage> {

    /**
     * The custom getter builds a new Request on every access rather than storing one.
     */
    override val request: Request get() {
        return Request.CustomUrlRequest(
            "GetAlbumCommand",
            AlbumRequests.query,
            ElementProducer.SerializerProducer { context ->
                // Serializes this command as the request variables
                context.encodeToJsonElement(serializer(), this@GetAlbumCommand)
            }
        )
    }

    override val responseSpec: ResponseErrorStrategy get() {
        return ResponseErrorStrategy.DataKeyErrorStrategy(
            null,
            ParseStrategy.SerializerStrategy(AlbumDeserializer)
        )
    }
}
