/*
 * Builds the request for one album's photos and turns the reply into a list of AlbumPhoto. The
 * command itself is serialized to JSON as the query variables. The reply is read under the
 * pfilesByAlbumId key and unwrapped from its edges to their nodes.
 */
package ru.quarevio.shared.albums.datasource.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer
import ru.quarevio.AlbumPhotosRequests
import ru.quarevio.Command
import ru.quarevio.shared.albums.data.AlbumPhoto
import ru.quarevio.shared.network.request.Request

@Serializable
class GetAlbumPhotosCommand(
    val albumId: Long,
    val miniImageHeight: Int
) : Command<List<AlbumPhoto>> {
    
    /**
     * Only albumId and miniImageHeight become variables, because request and responseSpec are
     * getters without backing fields, which the serializer skips.
     */
    override val request: Request get() = Request.CustomUrlRequest(
        requestName = "GetAlbumPhotosCommand",
        query = AlbumPhotosRequests.query,
        variablesSerializer = ElementProducer.SerializerProducer { context ->
            context.encodeToJsonElement(serializer(), this)
        }
    )

    override val responseSpec: ResponseErrorStrategy get() {
        // Edge order is kept: edges [{node: A}, {node: B}] yield [A, B], and an empty edges list
        // yields an empty list.
        return ResponseErrorStrategy.DataKeyErrorStrategy("pfilesByAlbumId", ParseStrategy.FunctionStrategy { context, element ->
            context.decodeFromJsonElement(context.serializersModule.serializer<AlbumPhotosSurrogateResult>(), element).edges.map { surrogate -> surrogate.node }
        })
    }

    // Connection wrappers around the returned photos: edges -> node
    @Serializable class AlbumPhotosSurrogateResult(val edges: List<PhotoNodeSurrogate>)
    @Serializable class PhotoNodeSurrogate(val node: AlbumPhoto)

}
