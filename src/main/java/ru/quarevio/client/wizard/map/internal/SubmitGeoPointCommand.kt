/*
 * Sends a reverse-geocoding GraphQL query for one coordinate pair and expects an address radius,
 * name and description back. The command is serializable, so its latitude and longitude fields
 * become the query variables. The response is read from the reverseGeoOne key.
 */
package ru.quarevio.client.wizard.map.internal

import kotlinx.serialization.Serializable
import app.network.response.ResponseErrorStrategy
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
internal class SubmitGeoPointCommand(
    private val latitude: Double,
    private val longitude: Double,
) : Command<SubmitGeoPointCommand.GeoSuggestResult> {

    @Serializable
    internal class GeoSuggestResult(
        val addressRadius: Int,
        val name: String?,
        val description: String?,
    )

    override val request: Request
        get() = Request.CustomUrlRequest(
        "SubmitGeoPointCommand",
        "query reverseGeoOne(${'$'}latitude: Float!, ${'$'}longitude: Float!) " +
            "{ reverseGeoOne(latitude: ${'$'}latitude, longitude: ${'$'}longitude) { addressRadius name description } }",
        ElementProducer.SerializerProducer {
            // The variables are this command's coordinates.
            it.encodeToJsonElement(serializer(), this)
        },
    )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
        "reverseGeoOne",
        ParseStrategy.SerializerStrategy(GeoSuggestResult.serializer()),
    )

}
