/*
 * Sends a GraphQL reportReview mutation as a custom-URL request, then reads a boolean from the
 * reportReview key of the response data. Both properties are getters, so every access builds a new
 * request and a new strategy.
 */
package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.jsonPrimitive
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/** Reports the review [reviewId] on the specialist [profileId]; true once the server took it. */
class ReportReviewCommand(private val profileId: String, private val reviewId: String) : Command<Boolean> {
    override val request: Request
        get() = Request.CustomUrlRequest(
            "ReportReviewCommand",
            "mutation reportReview(\$profileId: ID!, \$reviewId: ID!) { reportReview(profileId: \$profileId, reviewId: \$reviewId) }",
            ElementProducer.SerializerProducer { _ ->
                val builder = RequestParamsBuilder()
                // These keys must match the $profileId and $reviewId variables declared in the
                // mutation text.
                builder.putString("profileId", profileId)
                builder.putString("reviewId", reviewId)
                builder.build()
            },
        )

    /**
     * The result is true only for the text true in any letter case; any other primitive gives
     * false, and a non-primitive element throws from jsonPrimitive.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "reportReview",
            ParseStrategy.FunctionStrategy { _, element -> element.jsonPrimitive.content.toBoolean() },
        )
}
