package ru.quarevio.shared.albums.datasource.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.AlbumPage
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.ParamNames
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.albums.datasource.remote.parsers.AlbumDeserializer
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Serializable because the command instance itself becomes the request variables.
 */
@Serializable
internal class GetAlbumCommand(
    private val profileId: String,
    private val albumId: Long,
    private val miniImageHeight: Int
) : Command<AlbumPage> {

    override fun getRequest(): Request {
        return Request.Named(
            "GetAlbumCommand",
            ApiMethod.methodRegistry[ParamNames.PROFILE_ID],
            RequestVariables.LazySerializedPayload { context ->
                // Serializes this command as the request variables
                GraphQlQueryBuilder.build(GetAlbumCommand::class.java, context.module, context, this@GetAlbumCommand)
            }
        )
    }

    override fun createResponseHandler(): ResponseSpec<AlbumPage> {
        return ResponseSpec.Named(
            null,
            ResponseParser.WithData(AlbumDeserializer)
        )
    }
}
