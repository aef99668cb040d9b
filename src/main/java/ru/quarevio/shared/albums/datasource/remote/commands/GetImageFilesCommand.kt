/*
 * Describes a request for a profile's image files, parsed into an AlbumRequest by
 * ImageFilesDeserializer. The command's profileId, first, after and miniImageHeight are serialized
 * as query variables each time request is read, because request is a getter. after is nullable, so
 * the command can be built without it.
 */
package ru.quarevio.shared.albums.datasource.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.AlbumRequest
import ru.quarevio.Command
import ru.quarevio.ImageFilesRequests
import ru.quarevio.shared.albums.datasource.remote.parsers.ImageFilesDeserializer
import ru.quarevio.shared.network.request.Request

@Serializable
class GetImageFilesCommand(
    val profileId: String,
    val first: Int,
    val after: String?,
    val miniImageHeight: Int
) : Command<AlbumRequest> {

    override val request: Request get() = Request.CustomUrlRequest(
        requestName = "GetGalleryPhotosCommand",
        query = ImageFilesRequests.query,
        variablesSerializer = ElementProducer.SerializerProducer { context ->
            context.encodeToJsonElement(serializer(), this)
        }
    )

    override val responseSpec: ResponseErrorStrategy get() {
        // As in the gallery command, a null data key is passed and the whole parse goes through
        // the serializer strategy.
        return ResponseErrorStrategy.DataKeyErrorStrategy(null, ParseStrategy.SerializerStrategy(ImageFilesDeserializer))
    }

}
