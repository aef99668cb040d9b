// Backend stand-in for the main screen's blocks (mobAppBlocks): each block is built from the state (the
// notification records, the client's unfinished wizard sessions and orders, the city's specialists, their
// reviews and the services of their projects, the recommended presets), in the order and with the update
// strategy that the layout gives its type; a block with nothing to show is left out.
package server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class MainBlocksState {
    /** The block types the screen shows, in order, each with its update strategy (null: none sent). */
    val layout: MutableList<Pair<String, String?>> = CopyOnWriteArrayList(listOf(
        "GO_TO_PROFI_X" to null, "NOTIFICATION" to null, "WIZARD_SESSIONS" to "FORCE", "ACTIVE_ORDERS" to "FORCE", "RUBRICATOR" to "FORCE",
        "RECOMMENDATIONS" to "SILENT", "PRESET_RECOMMENDATIONS" to "SILENT", "FRIENDS_RECOMMENDATIONS" to "SILENT", "BALANCE" to "FORCE",
    ))

    /** Typenames of blocks that only newer app versions read: served bare after the rest when all are asked for. */
    val newerBlocks: MutableList<String> = CopyOnWriteArrayList()
    val notifications: MutableList<NotificationRecord> = CopyOnWriteArrayList()

    /** Project id -> its name, in the rubricator's order. */
    val projects: MutableMap<String, String> = java.util.Collections.synchronizedMap(linkedMapOf("remont" to "Ремонт", "repetitor" to "Репетиторы"))

    /** Presets recommended to every client (id -> title); ordering one makes an order for it (`addNewOrderForPreset`). */
    val presets: MutableMap<Long, String> = ConcurrentHashMap()

    /** CATEGORY: one entry per project; LIST: a tab per project with a link per service. */
    @Volatile var rubricatorMode: String = "CATEGORY"

    /** Wizard sessions their client hid from the screen. */
    val hiddenSessions: MutableSet<String> = ConcurrentHashMap.newKeySet()
}

private val typenames = mapOf(
    "WIZARD_SESSIONS" to "MobWizardSessionItem", "RUBRICATOR" to "MobAppRubricatorItem", "NOTIFICATION" to "MobAppNotificationBlockItem",
    "RECOMMENDATIONS" to "MobAppRecommendationBlockItem", "ACTIVE_ORDERS" to "MobAppOrderItem",
    "FRIENDS_RECOMMENDATIONS" to "MobAppFriendsRecommendationsBlockItem", "BALANCE" to "MobAppBalanceItem",
    "PRESET_RECOMMENDATIONS" to "MobAppPresetRecommendationBlock", "GO_TO_PROFI_X" to "MobAppGoToProfiXItem",
)

private fun JsonObject.names(key: String): List<String> =
    (this[key] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.orEmpty()

internal fun registerMainBlockHandlers(registry: GraphQlRegistry) {
    // The asked types (all when none), less the excluded ones, for the city asked for.
    registry.register("mobAppBlocks", requiresAuth = false) { call ->
        val types = call.variables.names("blocksTypes")
        val excluded = call.variables.names("excludeBlocks")
        val state = call.state.data.mainBlocks
        val blocks = state.layout.filter { (type, _) -> (types.isEmpty() || type in types) && type !in excluded }
            .mapNotNull { (type, strategy) ->
                val content = call.blockContent(type) ?: return@mapNotNull null
                buildJsonObject {
                    put("__typename", typenames[type])
                    if (strategy != null) put("updateStrategy", strategy)
                    content()
                }
            }
        val newer = if (types.isEmpty()) state.newerBlocks.map { buildJsonObject { put("__typename", it) } } else emptyList()
        GraphQlReply.data("mobAppBlocks", JsonArray(blocks + newer))
    }
    // Hides one of the caller's unfinished wizard sessions from the screen; any other is refused.
    registry.register("setSessionHideForMobileAppBlocks") { call ->
        val session = call.unfinishedSessions().firstOrNull { it.id == call.string("sessionId") }
        session?.let { call.state.data.mainBlocks.hiddenSessions += it.id }
        GraphQlReply.data("setSessionHideForMobileAppBlocks", buildJsonObject { put("success", session != null) })
    }
}

private fun GraphQlCall.unfinishedSessions(): List<WizardSession> {
    val clientId = token?.userId ?: return emptyList()
    val hidden = state.data.mainBlocks.hiddenSessions
    return state.wizard.sessions.values.filter { it.ownerId == clientId && it.orderId == null && it.id !in hidden }
}

/** The city's services (the catalogue's services of its specialists' projects), each with its project. */
private fun GraphQlCall.cityServices(specialists: List<SpecialistRecord>): List<CatalogueEntry> =
    state.data.search.entries.filter { entry -> entry.kind == "service" && entry.id.toIntOrNull() != null && specialists.any { entry.project in it.projects } }

private fun JsonObjectBuilder.service(id: Int, name: String, project: String?) = putJsonObject("service") {
    put("_id", id); put("name", name); put("hasWizard", true); putJsonObject("project") { put("_id", project) }
}

/** What a block of [type] holds, or null when it has nothing to show. */
private fun GraphQlCall.blockContent(type: String): (JsonObjectBuilder.() -> Unit)? {
    val data = state.data
    val clientId = token?.userId
    val specialists = data.profiles.specialists.filter { it.cityId == string("cityId") }
    val own = data.orders.orders.values.filter { clientId != null && it.ownerId == clientId }.sortedByDescending { it.id }
    return when (type) {
        "NOTIFICATION" -> data.mainBlocks.notifications.filter { it.clientId == null || it.clientId == clientId }.ifEmpty { null }?.let { records ->
            {
                putJsonArray("notification") {
                    records.forEach { record ->
                        add(buildJsonObject {
                            put("_id", record.id); put("type", record.type); put("title", record.title); put("text", record.text); put("deeplink", record.deeplink)
                            putJsonObject("settings") { put("isDismissable", record.dismissable); put("blockExpand", true); put("isPopup", record.popup) }
                        })
                    }
                }
            }
        }
        "WIZARD_SESSIONS" -> unfinishedSessions().ifEmpty { null }?.let { sessions ->
            {
                put("title", "Незаконченные заказы")
                putJsonArray("subBlocks") {
                    sessions.forEach { session ->
                        add(buildJsonObject {
                            put("sessionId", session.id)
                            put("title", data.search.entries.firstOrNull { it.id == session.serviceId?.toString() }?.text ?: state.wizard.slides.first().title)
                            put("canHide", true)
                            put("answers", JsonArray(session.answers.toSortedMap().values.flatten().mapNotNull { it["value"] as? JsonPrimitive }))
                            put("pserviceId", session.serviceId)
                        })
                    }
                }
            }
        }
        // The open orders; the client's cancelled ones make the order history.
        "ACTIVE_ORDERS" -> own.ifEmpty { null }?.let { orders ->
            {
                put("title", "Мои заказы")
                put("hasOrdersHistory", orders.any { it.status == ORDER_CANCELLED })
                put("orders", JsonArray(orders.filter { it.status != ORDER_CANCELLED }.map { order ->
                    buildJsonObject { put("_id", order.id.toString()); put("status", order.status.toString()); put("description", order.description); put("reviewToken", reviewUrl(order)) }
                }))
            }
        }
        // Each project with the count of its specialists in the city (CATEGORY), or its services (LIST).
        "RUBRICATOR" -> data.mainBlocks.projects.toMap().ifEmpty { null }?.let { projects ->
            {
                put("title", "Популярные категории")
                put("viewMode", data.mainBlocks.rubricatorMode)
                putJsonArray("rubricator") {
                    projects.forEach { (project, name) ->
                        add(buildJsonObject {
                            putJsonObject("title") {
                                put("text", name)
                                put("count", specialists.count { project in it.projects })
                                putJsonObject("city") { putJsonObject("project") { put("_id", project) } }
                            }
                            putJsonArray("links") {
                                data.search.entries.filter { it.kind == "service" && it.project == project && it.id.toIntOrNull() != null }.forEach { entry ->
                                    add(buildJsonObject {
                                        put("text", entry.text)
                                        putJsonObject("city") { putJsonObject("project") { put("_id", project) } }
                                        putJsonObject("pservice") { put("_id", entry.id.toInt()); put("name", entry.text); put("hasWizard", true); putJsonObject("project") { put("_id", project) } }
                                    })
                                }
                            }
                        })
                    }
                }
            }
        }
        // The city's services the client has not ordered yet, then its specialists' pages in the catalogue.
        "RECOMMENDATIONS" -> {
            val ordered = own.mapNotNull { it.serviceId?.toString() }.toSet()
            val services = cityServices(specialists).filter { it.id !in ordered }
            val pages = data.search.entries.filter { entry -> entry.kind == "profile" && specialists.any { it.id == entry.id } }
            if (services.isEmpty() && pages.isEmpty()) null else {
                {
                    put("title", "Вам может пригодиться")
                    putJsonArray("recommendations") {
                        services.forEach { entry ->
                            add(buildJsonObject {
                                put("__typename", "MobAppServiceRecommendation")
                                put("title", entry.text)
                                put("specialistCount", specialists.count { entry.project in it.projects })
                                service(entry.id.toInt(), entry.text, entry.project)
                            })
                        }
                        pages.forEach { entry ->
                            add(buildJsonObject {
                                put("__typename", "MobAppDeeplinkRecommendation")
                                put("title", entry.text)
                                put("deeplink", "https://quarevio.ru/profile/${entry.id}")
                            })
                        }
                    }
                }
            }
        }
        // Each recommended preset with its page and picture on this server, ordered from its footer.
        "PRESET_RECOMMENDATIONS" -> data.mainBlocks.presets.toSortedMap().ifEmpty { null }?.let { presets ->
            {
                put("title", "Готовые предложения")
                putJsonArray("presetRecommendations") {
                    presets.forEach { (id, title) ->
                        add(buildJsonObject {
                            put("presetId", id); put("title", title)
                            put("picture", "http://${headers["host"]}/icons/preset-$id.png"); put("link", "http://${headers["host"]}/presets/$id")
                            putJsonArray("orderLandingFooterActions") { add(buildJsonObject { put("id", "ORDER"); put("title", "Заказать") }) }
                        })
                    }
                }
            }
        }
        // The latest review of each of the city's specialists that has one.
        "FRIENDS_RECOMMENDATIONS" -> specialists.mapNotNull { specialist -> data.profiles.reviews.reviewsOf(specialist).lastOrNull()?.let { specialist to it } }.ifEmpty { null }?.let { reviewed ->
            {
                put("title", "Рекомендуют")
                putJsonArray("reviews") {
                    reviewed.forEach { (specialist, review) ->
                        add(buildJsonObject {
                            put("profiMark", review.mark.toString())
                            putJsonObject("provider") {
                                put("_id", specialist.id); put("shortName", specialist.name)
                                put("averageReviewsRank", specialist.rating.toString()); put("reviewsCount", specialist.reviewsCount)
                            }
                            putJsonObject("services") {
                                putJsonArray("main") {
                                    add(buildJsonObject { put("_id", review.serviceId); put("name", review.serviceName); put("hasWizard", true) })
                                }
                            }
                        })
                    }
                }
            }
        }
        // The new app's banner: the block holds nothing but its type; the app asks for it only while the new app is on.
        "GO_TO_PROFI_X" -> { {} }
        // A signed-in client has a balance; a guest has none.
        "BALANCE" -> clientId?.let { { put("isVisible", true) } }
        else -> null
    }
}
