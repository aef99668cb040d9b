/*
 * Queries how many positive and negative reviews the current client account has. With no
 * properties, the command serializes to an empty variables object. The response is taken from the
 * me key, then its client object is decoded through Client to reach reviewsOnClient.
 */
package ru.quarevio.shared.account.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import ru.quarevio.Command
import ru.quarevio.shared.network.request.Request

@Serializable
class ReviewsCountCommand : Command<ReviewsCountCommand.ReviewsCountResult> {

    @Serializable
    class ReviewsCountResult(
        val countPositive: Int,
        val countNegative: Int,
    )

    /**
     * Exists only to decode the client object so that its nested reviewsOnClient can be returned.
     */
    @Serializable
    internal class Client(val reviewsOnClient: ReviewsCountResult)

    override val request: Request
        get() = Request.CustomUrlRequest(
            requestName = "ReviewsCountCommand",
            query = """#prfrtkn:kmp:6b7906e041f1ad19f6aecf94bb17efe19ab407d6:c80af47d0744ae069a8429350235fada91b069cd
query accountReviewsCount {
    me {
        ... on ClientUser {
            client {
                reviewsOnClient {
                  countPositive
                  countNegative
                }
            }
        }
    }
}""",
            // The command itself is serialized as the request variables.
            variablesSerializer = ElementProducer.SerializerProducer { json ->
                json.encodeToJsonElement(serializer(), this)
            }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "me", ParseStrategy.FunctionStrategy { json, jsonElement ->
                jsonElement.jsonObject["client"]?.jsonObject?.let { clientJson ->
                    json.decodeFromJsonElement(Client.serializer(), clientJson).reviewsOnClient
                }
            }
        )
}
