/*
 * Describes a command that returns an Int count of specialist profiles for a listing page and
 * city. The request getter builds a variables producer with page type, city, wizard input, session
 * and order fields, and pairs it with ListingCountWarpQuery.query. The response spec decodes the
 * element found under the "pxf" data key into ResultSurrogate and keeps searchCounts.pure as the
 * command's Int result.
 */
package ru.quarevio.client.repositories.profiles.remote.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.RequestParamsBuilder
import ru.quarevio.primitiveOf
import ru.quarevio.putArray
import ru.quarevio.putBoolean
import ru.quarevio.putNumber
import ru.quarevio.putObject
import ru.quarevio.putString
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.queries.client.profile.ListingCountWarpQuery
import ru.quarevio.shared.queries.client.profile.PxfPageType

class ProfileListingCountCommand(
    val pageType: PxfPageType,
    val geoCityId: String,
    val projectId: String? = null,
    val pserviceId: Int? = null,
    val wizardSessionId: String? = null,
    val orderId: Long? = null,
) : Command<Int> {

    /**
     * ResultSurrogate and SearchCount mirror the decoded shape {searchCounts: {pure: N}}, and only
     * pure is read.
     */
    @Serializable
    class ResultSurrogate(
        val searchCounts: SearchCount,
    )

    @Serializable
    class SearchCount(
        val pure: Int,
    )

    /**
     * Because this is a getter, each access builds a new Request and a new variables producer.
     */
    override val request: Request get() {
        /**
         * The producer ignores its argument, and the parameters are assembled only when the
         * producer runs.
         */
        val variables = ElementProducer.SerializerProducer { _ ->
            val builder = RequestParamsBuilder()
            builder.putString("pageType", pageType.getApiValue())
            builder.putString("geoCityId", geoCityId)
            builder.putObject("wizardInput") {
                // A null projectId is sent as an empty string.
                putString("projectId", projectId.orEmpty())
                putNumber("pserviceId", pserviceId)
                putArray("answers") {
                    // пустой массив ответов
                }
                putString("wizardSession", wizardSessionId)
            }
            // wizardSessionId is sent twice, once inside wizardInput as wizardSession and once at
            // the top level.
            builder.putString("wizardSessionId", wizardSessionId)
            // isSeamless is always true for this command.
            builder.putBoolean("isSeamless", true)
            builder.putObject("searchFilter") {
                // The search filter holds a single model value, provider.specialist.
                putArray("model") {
                    add(primitiveOf("provider.specialist"))
                }
            }
            builder.putNumber("orderId", orderId)
            builder.build()
        }

        return Request.CustomUrlRequest(
            requestName = COUNTERS_QUERY,
            query = ListingCountWarpQuery.query,
            variablesSerializer = variables,
        )
    }

    override val responseSpec: ResponseErrorStrategy get() {
        // The parse function decodes the element into ResultSurrogate and returns
        // searchCounts.pure. For example, {"searchCounts":{"pure":12}} yields 12.
        return ResponseErrorStrategy.DataKeyErrorStrategy(
            "pxf",
            ParseStrategy.FunctionStrategy { context, rootObject ->
                context.decodeFromJsonElement(ResultSurrogate.serializer(), rootObject).searchCounts.pure
            },
        )
    }

    companion object {
        /**
         * This name is passed as requestName and matches the class name.
         */
        private const val COUNTERS_QUERY = "ProfileListingCountCommand"
    }
}
