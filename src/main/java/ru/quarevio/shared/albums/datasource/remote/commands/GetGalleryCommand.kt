package ru.quarevio.shared.albums.datasource.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.Gallery
import ru.quarevio.GalleryRequests
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.encodeVariables
import ru.quarevio.shared.albums.datasource.remote.parsers.GalleryDeserializer
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Serialized as the request variables, so property names must match what the GalleryRequests
 * operation expects.
 */
@Serializable
class GetGalleryCommand(
    val profileId: String,
    val first: Int,
    val miniImageHeight: Int
) : Command<Gallery> {

    override fun getRequest(): Request = Request.Named(
        name = "GetGalleryCommand",
        operation = GraphQlQueryBuilder.build(GalleryRequests),
        variables = RequestVariables.LazySerialized { context ->
            encodeVariables(GetGalleryCommand::class.java, context.serializersModule, context, this)
        }
    )

    override fun getResponseHandler(): ResponseSpec<Gallery> {
        // No field name is given, so locating the gallery data in the response is left to
        // GalleryDeserializer.
        return ResponseSpec.Named(null, ResponseParser.Deserializing(GalleryDeserializer))
    }

}
