package ru.quarevio.client.wizard.map.internal

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestEndpoints
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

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

    override fun getRequest() = Request.Named(
        "SubmitGeoPointCommand",
        RequestEndpoints.forMethod(ApiMethod),
        RequestVariables.LazySerializedPayload {
            /**
             * Serialization is deferred until the payload is built and uses the format supplied at
             * that time.
             */
            GraphQlQueryBuilder.serialize(SubmitGeoPointCommand::class.java, it.format, it, this)
        },
    )

    /**
     * The result is read from the "reverseGeoOne" field. Name and description may be null.
     */
    override fun getResponseType() = ResponseSpec.NamedResponse(
        "reverseGeoOne",
        ResponseParser.ResponseDeserializer(GeoSuggestResult.serializer()),
    )

}
