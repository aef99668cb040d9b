/*
 * Fetches one page of a specialist's reviews and turns the JSON answer into a ProfileReviewsBlock.
 * The request getter builds the body from the variables lambda only when it is produced. The
 * response spec takes the data key's "profile" object and hands it to parse, which reads the
 * reviews, cursor, sorts and service filters, with fallbacks for absent fields.
 */
package ru.quarevio

import android.net.Uri
import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import org.joda.time.DateTime
import ru.quarevio.client.objects.ProfileReviews
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * A page of a specialist's reviews by one of the reviews queries ([query], the initial, paging or
 * filtered one) with its [variables]: the reviews and their cursor, the sorts offered and the
 * services they can be filtered by.
 */
class ProfileReviewsCommand(
    private val query: String,
    private val variables: RequestParamsBuilder.() -> Unit,
) : Command<ProfileReviewsBlock> {
    /**
     * Built anew on each read, and the variables lambda is applied to a fresh RequestParamsBuilder
     * each time the producer runs, so no parameters carry over between requests.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "ProfileReviewsCommand",
            query,
            ElementProducer.SerializerProducer { _ -> RequestParamsBuilder().apply(variables).build() },
        )

    /**
     * getValue throws when "profile" is absent, so such a response fails to parse instead of
     * giving an empty block.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "pxf",
            ParseStrategy.FunctionStrategy { _, element -> parse(element.jsonObject.getValue("profile").jsonObject) },
        )

    /**
     * Null for a missing key, a JSON null or a non-primitive element, so callers can chain orEmpty
     * or let.
     */
    private fun JsonElement?.text(): String? = (this as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull

    private fun parse(profile: JsonObject): ProfileReviewsBlock {
        val reviews = profile.getValue("reviews").jsonObject
        val pageInfo = reviews["pageInfo"]?.jsonObject
        // A missing or non-array edges field gives no reviews, but an edge without a node object
        // makes getValue throw.
        val edges = (reviews["edges"] as? JsonArray).orEmpty().map { it.jsonObject.getValue("node").jsonObject }
        val sorts = (reviews["sorts"] as? JsonArray).orEmpty().map { it.jsonObject }
        val sortItems = sorts.map { ProfileReviewsSort(it["id"].text().orEmpty(), it["title"].text(), it["by"].text(), it["order"].text()) }
        // This is -1 when no sort is flagged selected; sortItems.getOrNull(-1) is then null, so
        // the first sort is used.
        val selected = sorts.indexOfFirst { it["selected"]?.jsonPrimitive?.booleanOrNull == true }
        val filters = (reviews["servicesWithReviewsCount"] as? JsonArray).orEmpty().map {
            val service = it.jsonObject
            ReviewFilter(service["serviceId"]?.jsonPrimitive?.intOrNull, service["serviceName"].text().orEmpty(), service["count"]?.jsonPrimitive?.intOrNull ?: 0)
        }
        // A missing pageInfo means no next page and a null end cursor.
        val cursor = ProfileReviews.PageCursor(pageInfo?.get("hasNextPage")?.jsonPrimitive?.booleanOrNull ?: false, pageInfo?.get("endCursor").text())
        // An unknown or absent type becomes WRITTEN_REVIEW, a missing createdAt becomes the epoch,
        // and photos without a url are dropped. Edit info exists only with an editUrl, and its
        // orderId defaults to 0.
        val list = edges.map { node ->
            ProfileReviews.Review(
                node["_id"].text().orEmpty(),
                ProfileReviews.ReviewType.values().firstOrNull { it.value == node["type"].text() } ?: ProfileReviews.ReviewType.WRITTEN_REVIEW,
                node["mark"].text(),
                node["authorName"].text().orEmpty(),
                node["createdAt"].text()?.let { DateTime.parse(it) } ?: DateTime(0),
                emptyList(),
                node["text"].text(),
                node["reply"].text(),
                (node["photos"] as? JsonArray).orEmpty().mapNotNull { photo -> photo.jsonObject["url"].text()?.let { Photo(Uri.parse(it)) } },
                null,
                node["statusText"].text(),
                node["editUrl"].text()?.let { ProfileReviews.ReviewEditInfo(it, node["orderId"]?.jsonPrimitive?.longOrNull ?: 0) },
            )
        }
        // Without totalCount the total is this page's size, so a page of 10 reviews reports 10
        // even when more pages follow.
        val total = reviews["totalCount"]?.jsonPrimitive?.intOrNull ?: list.size
        return ProfileReviewsBlock(
            ProfileReviews(profile["_id"].text().orEmpty(), profile["name"].text().orEmpty(), total, list, cursor),
            ProfileReviewsSorts(sortItems, sortItems.getOrNull(selected) ?: sortItems.firstOrNull() ?: ProfileReviewsSort()),
            ReviewsFilters(filters),
        )
    }
}
