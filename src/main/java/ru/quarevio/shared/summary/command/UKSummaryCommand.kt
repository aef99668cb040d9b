/*
 * Fetches the summary screen for one session. The request sends a GraphQL query whose variables
 * come from serializing this command, and the response under the query's data key is decoded into
 * a Summary.
 */
package ru.quarevio.shared.summary.command

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.summary.data.Summary

@Serializable
class UKSummaryCommand(val sessionId: String, val forceUpdate: Boolean) :
    Command<Summary> {
    /**
     * ${'$'} writes a literal dollar sign, so GraphQL variables are not read as Kotlin templates.
     * The encoded command carries sessionId and forceUpdate, named like the query's variables.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "UKSummaryCommand",
            "query ukSummaryScreenProfiX(${'$'}sessionId: String!, ${'$'}forceUpdate: Boolean!) { ukSummaryScreenProfiX(sessionId: ${'$'}sessionId, forceUpdate: ${'$'}forceUpdate) { title blocks { title contents { slideId title answers { __typename questionRole type ... on DefaultBlockAnswer { value } ... on FileBlockAnswer { placeholder maxAvailableCount files { url previewUrl comment type fileId fileType fileName } } } } } events { __typename } } }",
            ElementProducer.SerializerProducer { json ->
                json.encodeToJsonElement(serializer(), this)
            },
        )

    /**
     * Decodes with the caller's Json settings, but with __typename as the class discriminator, the
     * field the query requests on answers and events.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("ukSummaryScreenProfiX", ParseStrategy.FunctionStrategy { json, element ->
            Json(json) { classDiscriminator = "__typename" }.decodeFromJsonElement(Summary.serializer(), element)
        })
}
