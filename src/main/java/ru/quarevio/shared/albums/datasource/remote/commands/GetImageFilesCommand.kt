package ru.quarevio.shared.albums.datasource.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.AlbumRequest
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.ImageFilesRequests
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.encodeVariables
import ru.quarevio.shared.albums.datasource.remote.parsers.ImageFilesDeserializer
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * first and after are the paging arguments; after may be null, and all properties are serialized
 * as variables.
 */
@Serializable
class GetImageFilesCommand(
    val profileId: String,
    val first: Int,
    val after: String?,
    val miniImageHeight: Int
) : Command<AlbumRequest> {

    override fun getRequest(): Request = Request.Named(
        name = "GetGalleryPhotosCommand",
        operation = GraphQlQueryBuilder.build(ImageFilesRequests),
        variables = RequestVariables.LazySerialized { context ->
            encodeVariables(GetImageFilesCommand::class.java, context.serializersModule, context, this)
        }
    )

    override fun getResponseHandler(): ResponseSpec<AlbumRequest> {
        return ResponseSpec.Named(null, ResponseParser.Deserializing(ImageFilesDeserializer))
    }

}
