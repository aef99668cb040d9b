/*
 * Fetches one page of reviews left on the current client through a GraphQL query and decodes the
 * nested reply into a result object. The request property turns limit and cursor into the query's
 * variables. responseSpec takes the "me" data key, walks client, reviewsOnClient and reviews, and
 * decodes that innermost object with the Json it is given.
 */
package ru.quarevio.shared.account.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import ru.quarevio.Command
import ru.quarevio.shared.network.request.Request

@Serializable
class ReviewsOnClientCommand(
    val limit: Int,
    @Required
    private val cursor: String? = null,
) : Command<ReviewsOnClientCommand.ReviewsOnClientCommandResult> {

    /**
     * All fields have defaults, so an empty page (hasNext false, no reviews) can be built when the
     * reply has no reviews object.
     */
    @Serializable
    class ReviewsOnClientCommandResult(
        val hasNext: Boolean = false,
        val cursorForward: String? = null,
        val reviewsOnClient: List<ReviewOnClient> = emptyList(),
    )

    @Serializable
    class ReviewOnClient(
        val mark: ClientReviewMarkEnum,
        val author: ClientReviewProfile,
        val tags: List<ClientReviewTag>,
        val orderStarted: Boolean = false,
        val received: String? = null,
    )

    @Serializable
    enum class ClientReviewMarkEnum {
        /**
         * A mark outside these names fails to decode unless the Json in use is set to coerce or
         * ignore it.
         */
        NEGATIVE,
        POSITIVE,
    }

    @Serializable
    class ClientReviewProfile(
        val shortName: String,
    )

    @Serializable
    class ClientReviewTag(
        val title: String,
    )

    override val request: Request
        get() = Request.CustomUrlRequest(
            requestName = "ReviewsOnClientCommand",
            query = "query reviewsOnClient(${'$'}limit: Int!, ${'$'}cursor: String) { me { ... on ClientUser { client { reviewsOnClient { reviews(limit: ${'$'}limit, cursor: ${'$'}cursor) { hasNext cursorForward reviewsOnClient { mark author { shortName } tags { title } orderStarted received } } } } } } }",
            variablesSerializer = ElementProducer.SerializerProducer { requestContext ->
                buildJsonObject {
                    // The limit is always sent. A cursor of "" or "  " is left out, so the query
                    // runs with $cursor unset.
                    put("limit", JsonPrimitive(limit))
                    // The cursor is only sent when it holds a non-blank value
                    cursor.takeIf { !it.isNullOrBlank() }
                        ?.let { put("cursor", JsonPrimitive(it)) }
                }
            }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "me",
            ParseStrategy.FunctionStrategy { requestContext: Json, jsonElement: JsonElement ->
                val me = jsonElement.jsonObject["client"]?.jsonObject
                // If "client" is missing or null, this let returns null, so the result is null
                // rather than an empty page.
                me?.let {
                    val reviewsOnClient = me["reviewsOnClient"]?.jsonObject?.get("reviews")?.jsonObject
                    if(reviewsOnClient == null) {
                        ReviewsOnClientCommandResult()
                    }else {
                        // The caller's Json is used, so its settings decide how unknown or missing
                        // keys are handled.
                        requestContext.decodeFromJsonElement(
                            ReviewsOnClientCommandResult.serializer(),
                            reviewsOnClient
                        )
                    }
                }
            }
        )
}
