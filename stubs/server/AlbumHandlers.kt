// Backend stand-in for specialists' albums and gallery: a profile's albums, their photos and the
// profile's image files, paged by a cursor.
package server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

class StoredPhoto(val id: Long, val title: String?)

class StoredAlbum(val id: Long, val name: String, val description: String, val services: List<String>) {
    val photos: MutableList<StoredPhoto> = CopyOnWriteArrayList()
}

class AlbumProfile(val id: String, val onlineStatus: String = "Online") {
    val albums: MutableList<StoredAlbum> = CopyOnWriteArrayList()
    /** The profile's image files outside albums, in gallery order. */
    val files: MutableList<StoredPhoto> = CopyOnWriteArrayList()
}

class AlbumsState {
    private val nextId = AtomicLong(900)
    val profiles: MutableMap<String, AlbumProfile> = ConcurrentHashMap()

    fun photo(title: String?) = StoredPhoto(nextId.incrementAndGet(), title)

    fun album(profile: AlbumProfile, name: String, photos: Int): StoredAlbum =
        StoredAlbum(nextId.incrementAndGet(), name, "$name by ${profile.id}", listOf("Photo shoot")).also { album ->
            repeat(photos) { album.photos += photo("${album.name} ${it + 1}") }
            profile.albums += album
        }
}

internal fun registerAlbumHandlers(registry: GraphQlRegistry) {
    registry.register("GetGalleryCommand") { call ->
        val profile = call.albumProfile() ?: return@register GraphQlReply.data("profiles", JsonArray(emptyList()))
        GraphQlReply.data("profiles", JsonArray(listOf(buildJsonObject {
            put("files", files(call, profile))
            put("albums", buildJsonObject {
                put("edges", JsonArray(profile.albums.map { buildJsonObject { put("node", call.albumJson(it)) } }))
            })
        })))
    }
    registry.register("GetGalleryPhotosCommand") { call ->
        val profile = call.albumProfile() ?: return@register GraphQlReply.data("profiles", JsonArray(emptyList()))
        GraphQlReply.data("profiles", JsonArray(listOf(buildJsonObject { put("files", files(call, profile)) })))
    }
    registry.register("GetAlbumPhotosCommand") { call ->
        val album = call.album()?.second ?: return@register GraphQlReply.error("NOT_FOUND", "No album")
        GraphQlReply.data("pfilesByAlbumId", photoEdges(call, album.photos))
    }
    registry.register("GetAlbumCommand") { call ->
        val (profile, album) = call.album()?.takeIf { it.first.id == call.string("profileId") }
            ?: return@register GraphQlReply.error("NOT_FOUND", "No album ${call.variables["albumId"]} of ${call.string("profileId")}")
        GraphQlReply(buildJsonObject {
            put("pfilesByAlbumId", photoEdges(call, album.photos))
            put("profiles", JsonArray(listOf(buildJsonObject {
                put("_id", profile.id)
                put("avatar", JsonNull)
                put("badges", JsonArray(emptyList()))
                put("onlineStatus", buildJsonObject { put("text", profile.onlineStatus) })
                put("reviews", buildJsonObject { put("totalCount", call.state.data.profiles.specialists.find { it.id == profile.id }?.reviewsCount ?: 0) })
                put("albumById", call.albumJson(album))
            })))
        })
    }
}

private fun GraphQlCall.albumProfile(): AlbumProfile? = string("profileId")?.let { state.albums.profiles[it] }

private fun GraphQlCall.album(): Pair<AlbumProfile, StoredAlbum>? {
    val id = (variables["albumId"] as? JsonPrimitive)?.longOrNull ?: return null
    return state.albums.profiles.values.firstNotNullOfOrNull { profile -> profile.albums.firstOrNull { it.id == id }?.let { profile to it } }
}

private fun GraphQlCall.height(): Int = (variables["miniImageHeight"] as? JsonPrimitive)?.intOrNull ?: 0

private fun photoEdges(call: GraphQlCall, photos: List<StoredPhoto>): JsonObject = buildJsonObject {
    put("edges", JsonArray(photos.map { photo ->
        buildJsonObject {
            put("node", buildJsonObject {
                put("_id", photo.id)
                put("title", photo.title)
                put("mini", call.imageUrl(photo.id, call.height()))
                put("max", call.imageUrl(photo.id))
            })
        }
    }))
}

/** One page of the profile's files: "first" of them after the cursor "after" (an index). */
private fun files(call: GraphQlCall, profile: AlbumProfile): JsonObject {
    val from = call.string("after")?.toIntOrNull() ?: 0
    val first = (call.variables["first"] as? JsonPrimitive)?.intOrNull ?: profile.files.size
    val page = profile.files.drop(from).take(first)
    val end = from + page.size
    return buildJsonObject {
        put("totalCount", profile.files.size)
        put("pageInfo", buildJsonObject {
            put("hasNextPage", end < profile.files.size)
            put("endCursor", end.toString())
        })
        put("edges", JsonArray(page.map { photo ->
            buildJsonObject {
                put("node", buildJsonObject {
                    put("title", photo.title)
                    put("url", call.imageUrl(photo.id))
                    put("mini", call.imageUrl(photo.id, call.height()))
                    put("max", call.imageUrl(photo.id))
                })
            }
        }))
    }
}

private fun GraphQlCall.albumJson(album: StoredAlbum): JsonObject = buildJsonObject {
    put("_id", album.id)
    put("name", album.name)
    put("description", album.description)
    put("filesCount", album.photos.size)
    put("preview", album.photos.firstOrNull()?.let { buildJsonObject { put("url", imageUrl(it.id)) } } ?: JsonNull)
    put("services", JsonArray(album.services.map { buildJsonObject { put("name", it) } }))
}
