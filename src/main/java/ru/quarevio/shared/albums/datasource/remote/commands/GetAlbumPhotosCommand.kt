package ru.quarevio.shared.albums.datasource.remote.commands

import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer
import ru.quarevio.AlbumPhotosRequests
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.encodeVariables
import ru.quarevio.shared.albums.data.AlbumPhoto
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * The command passes itself to encodeVariables, so its serialized properties become the request
 * variables; renaming a property changes what is sent.
 */
@Serializable
class GetAlbumPhotosCommand(
    val albumId: Long,
    val miniImageHeight: Int
) : Command<List<AlbumPhoto>> {
    
    override fun getRequest(): Request = Request.Named(
        name = "GetAlbumPhotosCommand",
        operation = GraphQlQueryBuilder.build(AlbumPhotosRequests),
        variables = RequestVariables.LazySerialized { context -> 
            encodeVariables(GetAlbumPhotosCommand::class.java, context.serializersModule, context, this)
        }
    )

    override fun getResponseHandler(): ResponseSpec<List<AlbumPhoto>> {
        // Reads the "pfilesByAlbumId" field and unwraps each edge to its node, keeping server
        // order; no edges gives an empty list.
        return ResponseSpec.Named("pfilesByAlbumId", ResponseParser.Custom { context, element ->
            context.decode(context.serializersModule.serializer<AlbumPhotosSurrogateResult>(), element).edges.map { surrogate -> surrogate.node }
        })
    }

    // Connection wrappers around the returned photos: edges -> node
    @Serializable class AlbumPhotosSurrogateResult(val edges: List<PhotoNodeSurrogate>)
    /**
     * These wrappers only mirror the edges/node response shape and are never returned.
     */
    @Serializable class PhotoNodeSurrogate(val node: AlbumPhoto)

}
