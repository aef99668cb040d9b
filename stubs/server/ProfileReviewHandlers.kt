// Backend stand-in for tests and the start: a specialist's profile page (the listing's profile with
// its prices) and its reviews: the first page with the sorts and the services to filter by, further
// pages after a cursor, a page filtered by service (the first page opens with the caller's own
// unpublished review, with its edit address), and a client's report of a review.
package server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

/** The sorts offered: their title is their id; the first is the one used when none is asked for. */
private val reviewSorts = listOf(
    Triple("Сначала новые", "DATE", "DESC"),
    Triple("Сначала положительные", "MARK", "DESC"),
    Triple("Сначала отрицательные", "MARK", "ASC"),
)

private fun GraphQlCall.obj(name: String) = variables[name] as? JsonObject

private fun JsonObject?.text(name: String) = (this?.get(name) as? JsonPrimitive)?.contentOrNull

/** The reviews block of [record] in the asked sort and service, [count] of them after [after]. */
private fun reviewsReply(call: GraphQlCall, record: SpecialistRecord, withSummary: Boolean): GraphQlReply {
    val all = call.state.data.profiles.reviews.reviewsOf(record)
    val sortArgs = call.obj("sort")
    val sort = reviewSorts.firstOrNull { it.second == sortArgs.text("by") && it.third == sortArgs.text("order") } ?: reviewSorts.first()
    val serviceFilter = (call.obj("reviewsFilterOptions")?.get("serviceFilter") as? JsonPrimitive)?.intOrNull
    val sorted = when (sort.second) {
        "MARK" -> if (sort.third == "ASC") all.sortedBy { it.mark } else all.sortedByDescending { it.mark }
        else -> all.sortedByDescending { it.createdAt }
    }.filter { serviceFilter == null || it.serviceId == serviceFilter }
    val count = (call.variables["reviewsCount"] as? JsonPrimitive)?.intOrNull ?: 20
    val start = call.string("reviewsAfter")?.toIntOrNull() ?: 0
    val page = sorted.drop(start).take(count)
    val phone = call.token?.userId?.let { call.state.accounts.accounts[it]?.phone }
    val own = call.state.data.profiles.reviews.unpublished.filter {
        start == 0 && it.profileId == record.id && phone != null && it.authorPhone == phone &&
            (serviceFilter == null || it.serviceId == serviceFilter)
    }
    return GraphQlReply.data("pxf", buildJsonObject {
        put("profile", buildJsonObject {
            put("_id", record.id)
            put("name", record.name)
            put("reviews", buildJsonObject {
                put("totalCount", sorted.size)
                put("pageInfo", buildJsonObject {
                    put("hasNextPage", start + page.size < sorted.size)
                    put("endCursor", (start + page.size).toString())
                })
                if (withSummary) {
                    put("sorts", JsonArray(reviewSorts.map { (title, by, order) ->
                        buildJsonObject {
                            put("id", title)
                            put("title", title)
                            put("by", by)
                            put("order", order)
                            put("selected", title == sort.first)
                        }
                    }))
                    put("servicesWithReviewsCount", JsonArray(all.groupBy { it.serviceId }.map { (id, reviews) ->
                        buildJsonObject {
                            put("serviceId", id)
                            put("serviceName", reviews.first().serviceName)
                            put("count", reviews.size)
                        }
                    }))
                }
                put("edges", JsonArray((own + page).map { review ->
                    buildJsonObject {
                        put("node", buildJsonObject {
                            put("_id", review.id)
                            put("type", "WrittenReview")
                            put("mark", review.mark.toString())
                            put("authorName", review.author)
                            put("createdAt", review.createdAt)
                            put("text", review.text)
                            if (review in own) {
                                put("statusText", "Отзыв опубликуем после проверки")
                                put("editUrl", "http://${call.headers["host"]}/reviews/${review.id}/edit")
                            }
                        })
                    }
                }))
            })
        })
    })
}

internal fun registerProfileReviewHandlers(registry: GraphQlRegistry) {
    fun GraphQlCall.specialist(name: String) = state.data.profiles.specialists.find { it.id == string(name) }
    fun notFound(call: GraphQlCall, name: String) = GraphQlReply.error("E_PROFILE_NOT_FOUND", "No specialist ${call.string(name)}")

    // pxf { profile(id) }: the listing's profile with the prices of the specialist's projects.
    registry.register("profilePxf") { call ->
        val record = call.specialist("profileId") ?: return@register notFound(call, "profileId")
        val prices = call.state.data.profiles.reviews.pricesOf(record)
        val node = call.profileNode(record, call.state.albums.profiles[record.id])
        GraphQlReply.data("pxf", buildJsonObject {
            put("profile", JsonObject(node + mapOf(
                "pricesTotalCount" to JsonPrimitive(prices.size),
                "prices" to buildJsonArray {
                    prices.forEach { (name, price) -> add(buildJsonObject { put("name", name); put("price", price) }) }
                },
            )))
        })
    }
    registry.register("profileInitialReviews", "profileFilteredReviews") { call ->
        val record = call.specialist("id") ?: return@register notFound(call, "id")
        reviewsReply(call, record, withSummary = true)
    }
    registry.register("profileReviewsPaging") { call ->
        val record = call.specialist("id") ?: return@register notFound(call, "id")
        reviewsReply(call, record, withSummary = false)
    }
    // A review is reported once; one that is not the specialist's is refused.
    registry.register("reportReview") { call ->
        val record = call.specialist("profileId") ?: return@register notFound(call, "profileId")
        val reviewId = call.string("reviewId")
        if (call.state.data.profiles.reviews.reviewsOf(record).none { it.id == reviewId }) {
            return@register GraphQlReply.error("E_REVIEW_NOT_FOUND", "No review $reviewId of ${record.id}")
        }
        GraphQlReply.data("reportReview", JsonPrimitive(call.state.data.profiles.reviews.reported.add(reviewId!!)))
    }
}
