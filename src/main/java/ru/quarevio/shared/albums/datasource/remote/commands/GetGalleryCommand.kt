/*
 * Describes the gallery request for a profile. The command's profileId, first and miniImageHeight
 * are serialized as the query variables, and GalleryDeserializer parses the reply into a Gallery.
 */
package ru.quarevio.shared.albums.datasource.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.Gallery
import ru.quarevio.GalleryRequests
import ru.quarevio.shared.albums.datasource.remote.parsers.GalleryDeserializer
import ru.quarevio.shared.network.request.Request

@Serializable
class GetGalleryCommand(
    val profileId: String,
    val first: Int,
    val miniImageHeight: Int
) : Command<Gallery> {

    override val request: Request get() = Request.CustomUrlRequest(
        requestName = "GetGalleryCommand",
        query = GalleryRequests.query,
        variablesSerializer = ElementProducer.SerializerProducer { context ->
            context.encodeToJsonElement(serializer(), this)
        }
    )

    override val responseSpec: ResponseErrorStrategy get() {
        // Unlike the album photos command, no data key is named here, and all reading of the
        // response is left to GalleryDeserializer.
        return ResponseErrorStrategy.DataKeyErrorStrategy(null, ParseStrategy.SerializerStrategy(GalleryDeserializer))
    }

}
