package ru.quarevio.shared.account.remote.commands

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.OperationRegistryEntry
import ru.quarevio.RequestContext
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
class ReviewsOnClientCommand(
    val limit: Int,
) : Command<ReviewsOnClientCommand.ReviewsOnClientCommandResult> {

    /**
     * The defaults let a payload with missing fields decode as an empty last page.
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

    @Required
    private val cursor: String? = null

    /**
     * A new Request is built on every access; variables are serialized only when the payload is
     * requested.
     */
    override val request: Request
        get() = Request.Named(
            name = "ReviewsOnClientCommand",
            operationRegistryEntry = OperationRegistryEntry.create(ApiMethod.clientQuery),
            variables = RequestVariables.LazySerializedPayload { requestContext ->
                buildJsonObject {
                    put("limit", JsonPrimitive(limit))
                    // The cursor is only sent when it holds a non-blank value
                    cursor.takeIf { !it.isNullOrBlank() }
                        ?.let { put("cursor", JsonPrimitive(it)) }
                }
            }
        )

    override val responseHandler: ResponseSpec<ReviewsOnClientCommandResult?>
        get() = ResponseSpec.NamedResponse(
            name = "me",
            responseHandler = ResponseParser.FromJson { requestContext: RequestContext, jsonElement: JsonElement ->
                val me = jsonElement.jsonObject["client"]?.jsonObject
                // A missing "client" object yields null, whereas a missing reviews block yields an
                // empty result, so callers can tell an absent client from a client with no
                // reviews.
                me?.let {
                    // The result is decoded from the nested "reviews" object, so hasNext,
                    // cursorForward and the list are read at that level.
                    val reviewsOnClient = me["reviewsOnClient"]?.jsonObject?.get("reviews")?.jsonObject
                    if(reviewsOnClient == null) {
                        ReviewsOnClientCommandResult()
                    }else {
                        requestContext.decode(
                            deserializer = ReviewsOnClientCommandResult.serializer(),
                            payload = reviewsOnClient
                        )
                    }
                }
            }
        )
}
