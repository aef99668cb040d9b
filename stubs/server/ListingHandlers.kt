// Backend stand-in for tests and the start: the specialists' listing of a city (sorted, in pages of
// 20), profiles by id and the profiles' actions in an order (one who answered it offers that chat).
package server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

private const val LISTING_PAGE_SIZE = 20

/** A profile carries its first image files; the gallery pages through them all. */
private const val PROFILE_FILES_SHOWN = 10

private val listingSorts = listOf("rating" to "По рейтингу", "name" to "По имени")

/** A stable rank from 4.0 to 5.0 for a specialist that the state holds no rank for. */

/** A specialist's photo on the stand-in's own host (MediaEndpoints serves it), at the given height where one is asked. */
internal fun GraphQlCall.imageUrl(id: Long, height: Int? = null) = "http://${headers["host"]}/photos/$id.png" + (height?.let { "?h=$it" } ?: "")

/** A profile as the listing shows it, with its albums and first image files where the albums state holds them. */
internal fun GraphQlCall.profileNode(record: SpecialistRecord, gallery: AlbumProfile?, inOrder: Boolean = false): JsonObject = buildJsonObject {
    put("_id", record.id)
    put("fullName", record.name)
    put("shortName", record.name.substringBefore(' '))
    put("model", "provider.specialist")
    put("projectId", record.projects.firstOrNull())
    put("rank", record.rating)
    put("reviewsCount", record.reviewsCount)
    put("isBanned", record.banned)
    put("badges", JsonArray(record.badges.map { (type, text, description) ->
        buildJsonObject {
            put("type", type)
            put("text", text)
            put("description", description)
        }
    }))
    if (inOrder) put("actions", chatAction(null))
    if (gallery != null) {
        put("albums", buildJsonObject {
            put("totalCount", gallery.albums.size)
            put("edges", JsonArray(gallery.albums.map { album ->
                buildJsonObject {
                    put("node", buildJsonObject {
                        put("_id", album.id)
                        put("name", album.name)
                        put("description", album.description)
                        put("preview", album.photos.firstOrNull()?.let { imageUrl(it.id) })
                        put("filesCount", album.photos.size)
                    })
                }
            }))
        })
        val shownFiles = gallery.files.take(PROFILE_FILES_SHOWN)
        put("files", buildJsonObject {
            put("totalCount", gallery.files.size)
            put("pageInfo", buildJsonObject {
                put("hasNextPage", shownFiles.size < gallery.files.size)
                put("endCursor", shownFiles.lastOrNull()?.id?.toString())
            })
            put("edges", JsonArray(shownFiles.map { file ->
                buildJsonObject {
                    put("node", buildJsonObject {
                        put("url", imageUrl(file.id))
                        put("title", file.title)
                    })
                }
            }))
        })
    }
}

/** In an order the client can write to each specialist: the chat step; one who answered ([chat]) offers that chat. */
private fun chatAction(chat: StoredChat?) = buildJsonObject {
    put("status", "plane")
    if (chat != null) {
        put("title", "${chat.specialistName} ответил на заказ")
        put("chatId", chat.id)
    }
    val label = if (chat == null) "Написать" else "Открыть чат"
    put("steps", buildJsonArray { add(buildJsonObject { put("label", label); put("type", "CHAT") }) })
}

internal fun registerListingHandlers(registry: GraphQlRegistry) {
    // pxf { profiles(page, sort) { totalCount edges { node } } availableSorts }: the city's specialists.
    registry.register("listingProfiles") { call ->
        val cityId = call.string("geoCityId")?.takeIf { it.isNotEmpty() }
            ?: return@register GraphQlReply.error("BAD_VARIABLES", "geoCityId is required")
        val inOrder = call.string("pageType") == "order.nk"
        val page = (call.variables["page"] as? JsonPrimitive)?.intOrNull ?: 1
        val sort = call.string("sort") ?: listingSorts.first().first
        val ofCity = call.state.data.profiles.specialists.filter { it.cityId == cityId }
        val sorted = when (sort) {
            "name" -> ofCity.sortedBy { it.name }
            else -> ofCity.sortedByDescending { it.rating }
        }
        val pageItems = sorted.drop((page - 1).coerceAtLeast(0) * LISTING_PAGE_SIZE).take(LISTING_PAGE_SIZE)
        GraphQlReply.data("pxf", buildJsonObject {
            put("profiles", buildJsonObject {
                put("totalCount", ofCity.size)
                put("edges", JsonArray(pageItems.map { record -> buildJsonObject { put("node", call.profileNode(record, call.state.albums.profiles[record.id], inOrder)) } }))
            })
            put("availableSorts", JsonArray(listingSorts.map { (value, label) ->
                buildJsonObject {
                    put("label", label)
                    put("value", value)
                }
            }))
        })
    }
    // profiles(id: $ids): the known ones among the ids, in their order; asked for an order, with its actions as its listing has them.
    registry.register("profilesByIds") { call ->
        val ids = (call.variables["ids"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.orEmpty()
        val specialists = call.state.data.profiles.specialists
        val inOrder = call.string("orderId") != null
        GraphQlReply.data("profiles", JsonArray(ids.mapNotNull { id -> specialists.find { it.id == id }?.let { call.profileNode(it, call.state.albums.profiles[id], inOrder) } }))
    }
    // profiles(id: $ids) { actions }: in an order the client can open a chat with each specialist.
    registry.register("profilesActions") { call ->
        val ids = (call.variables["ids"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.orEmpty()
        val orderId = call.string("orderId")
        val inOrder = orderId != null
        if (orderId != null && call.state.data.orders.ownerOf(orderId.toLongOrNull() ?: -1) != call.token?.userId) {
            return@register GraphQlReply.error("E_AUTH_ACCESS_DENIED", "Order $orderId is not the caller's")
        }
        ids.firstOrNull { id -> call.state.data.profiles.specialists.none { it.id == id } }
            ?.let { return@register GraphQlReply.error("E_PROFILE_NOT_FOUND", "No specialist $it") }
        GraphQlReply.data("profiles", buildJsonArray {
            ids.forEach { id ->
                add(buildJsonObject {
                    put("_id", id)
                    if (inOrder) {
                        val name = call.state.data.profiles.specialists.first { it.id == id }.name
                        val answered = call.state.chats.chats.values
                            .find { it.orderId == orderId?.toLongOrNull() && it.specialistName == name && it.messages.isNotEmpty() }
                        put("actions", chatAction(answered))
                    }
                })
            }
        })
    }
}
