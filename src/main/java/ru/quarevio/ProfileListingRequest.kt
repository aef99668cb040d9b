/*
 * Describes one page of the specialists' listing as a network command. The request getter turns
 * the constructor's values into the listing query's parameters. The response getter reads the
 * reply's "pxf" element into a ProfileCountResult. Both are getters over immutable fields, so each
 * read builds a new request or strategy from the same values.
 */
package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.queries.client.profile.ListingProfilesWarpQuery
import ru.quarevio.shared.queries.client.profile.ProfileActionsWarpQuery
import ru.quarevio.shared.queries.client.profile.ProfilesByIdsWarpQuery
import ru.quarevio.shared.queries.client.profile.PxfPageType

/**
 * A page of the listing of [pageType] in the city [projectId]: page [attemptId] in [sortParams]'s
 * order, with images [limit] pixels high; the order's fields narrow it.
 */
class ProfileListingRequest(
    val pageType: PxfPageType,
    val projectId: String?,
    val orderId: String?,
    val serviceId: Int?,
    val citiesKey: String?,
    val location: String?,
    val attemptId: Int,
    val sortParams: ListingSort,
    val limit: Int,
) : Command<ProfileCountResult> {
    override val request: Request
        get() = Request.CustomUrlRequest(
            "ProfileListingRequest",
            ListingProfilesWarpQuery.query,
            ElementProducer.SerializerProducer { _ ->
                val builder = RequestParamsBuilder()
                builder.putString("pageType", pageType.getApiValue())
                // A missing city is sent as an empty string rather than left out of the
                // parameters.
                builder.putString("geoCityId", projectId.orEmpty())
                // The order id is sent as a number: "345" gives 345, while a non-numeric id such
                // as "a12" gives null, the same value as having no order.
                builder.putNumber("orderId", orderId?.toIntOrNull())
                builder.putObject("wizardInput") { putNumber("pserviceId", serviceId) }
                // isSeamless depends on whether orderId is set, not on whether it parsed. So "a12"
                // sends isSeamless true together with a null orderId.
                builder.putBoolean("isSeamless", orderId != null)
                // limit is the preview image height in pixels, not a page size.
                builder.putNumber("miniImageHeight", limit)
                // attemptId is the page number of the listing.
                builder.putNumber("page", attemptId)
                builder.putString("sort", sortParams.value)
                builder.build()
            },
        )

    /**
     * The "pxf" element is decoded as a ListingNode and converted by its toResult. A reply of
     * another shape makes decodeFromJsonElement throw.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "pxf",
            ParseStrategy.FunctionStrategy { json, element -> json.decodeFromJsonElement(ListingNode.serializer(), element).toResult() },
        )
}
