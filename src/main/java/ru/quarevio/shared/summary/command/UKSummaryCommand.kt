package ru.quarevio.shared.summary.command

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.DefaultEndpoint
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestPayload
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec
import ru.quarevio.shared.summary.data.Summary

@Serializable
class UKSummaryCommand(val sessionId: String, val forceUpdate: Boolean) :
    Command<Summary> {
    /**
     * The payload is built lazily from the call context, and the builder is handed this class and
     * this instance rather than a prebuilt query string.
     */
    override fun getRequest(): Request =
        Request.Named(
            "UKSummaryCommand",
            ApiMethod.Companion.of(DefaultEndpoint),
            RequestPayload.LazySerializedPayload { context ->
                GraphQlQueryBuilder.build(UKSummaryCommand::class.java, context.name, context, this)
            },
        )

    /**
     * The result is read from the "ukSummaryScreenProfiX" entry, so this name must match the
     * response field.
     */
    override fun getResponse(): ResponseSpec<Summary> =
        ResponseSpec.NamedResponse("ukSummaryScreenProfiX", ResponseParser.ResponseDeserializer(Summary.serializer()))
}
