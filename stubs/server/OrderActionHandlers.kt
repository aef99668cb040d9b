// Backend stand-in for tests and the start: the client's orders as it reads and changes them
// (list, one order, new time, cancel, actualize, file url and removal, publish to specialists, repeat), and the address
// of a done order's review page.
package server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The status an order gets when the client cancels it. */
const val ORDER_CANCELLED = 90

/** The status of an order that its specialist has done: the client may review it. */
const val ORDER_DONE = 99

/** A done order's review page on the stand-in's own host (MediaEndpoints serves it), its review token; none before. */
internal fun GraphQlCall.reviewUrl(order: OrderRecord): String? =
    if (order.status == ORDER_DONE) "http://${headers["host"]}/reviews/${order.id}" else null

private fun GraphQlCall.ownOrder(): OrderRecord? =
    string("orderId")?.toLongOrNull()?.let { state.data.orders.orders[it] }?.takeIf { it.ownerId == token?.userId }

private fun GraphQlCall.noOrder() = GraphQlReply.error("NOT_FOUND", "No order ${string("orderId")}")

private fun OrderRecord.toJson(preset: PresetOffer? = null, summaries: SummaryState? = null, services: SearchCatalogue? = null, reviewToken: String? = null): JsonObject = buildJsonObject {
    put("_id", id.toString())
    put("status", status.toString())
    // The title of the summary session the order was made from, else the name of its service (a wizard's order).
    put("title", sessionId?.let { summaries?.sessions?.get(it)?.title } ?: services?.entries?.find { it.id == serviceId?.toString() }?.text)
    put("cityId", cityId)
    put("isPublished", published)
    put("canRepeat", sessionId != null)
    // The channel of an open order's chats on the chat socket; a cancelled order has none.
    put("chatToken", if (status == ORDER_CANCELLED) null else "order-$id")
    put("description", description)
    put("cancelType", cancelType)
    put("sessionId", sessionId)
    put("location", if (address == null && comment == null) JsonNull else buildJsonObject { put("address", address); put("comment", comment) })
    put("pservices", JsonArray(listOfNotNull(serviceId).map { buildJsonObject { put("_id", it) } }))
    put("initialPservice", serviceId?.let { buildJsonObject { put("_id", it) } } ?: JsonNull)
    put("createdAt", createdAt)
    put("reviewToken", reviewToken)
    put("preset", preset?.toJson() ?: JsonNull)
}

private fun ok(key: String, success: Boolean = true, message: String? = null) =
    GraphQlReply.data(key, buildJsonObject { put("success", success); put("message", message) })

internal fun registerOrderActionHandlers(registry: GraphQlRegistry) {
    registry.register("orders") { call ->
        val own = call.state.data.orders.orders.values.filter { it.ownerId == call.token?.userId }.sortedByDescending { it.id }
        GraphQlReply.data("orders", JsonArray(own.map { it.toJson(summaries = call.state.summaries, services = call.state.data.search, reviewToken = call.reviewUrl(it)) }))
    }
    registry.register("order") { call -> call.ownOrder()?.let { GraphQlReply.data("order", it.toJson(call.state.presets.offers[it.id], call.state.summaries, call.state.data.search, call.reviewUrl(it))) } ?: call.noOrder() }
    registry.register("updateOrderTime") { call ->
        val order = call.ownOrder() ?: return@register call.noOrder()
        order.comment = "${call.string("date")} ${call.string("timeFrom")}-${call.string("timeTo")}"
        GraphQlReply.data("updateOrderTime", buildJsonObject { put("address", order.address); put("comment", order.comment) })
    }
    // A cancelled order stays in the list with the cancelled status; cancelling it again is refused.
    registry.register("cancelPreset") { call ->
        val order = call.ownOrder() ?: return@register call.noOrder()
        if (order.status == ORDER_CANCELLED) return@register GraphQlReply.error("ORDER_CLOSED", "Order ${order.id} is already cancelled")
        order.status = ORDER_CANCELLED
        order.cancelType = "CLIENT"
        call.state.data.orders.changed(order)
        GraphQlReply.data("cancelPreset", buildJsonObject { put("canceled", true) })
    }
    registry.register("actualizeOrder") { call ->
        val order = call.ownOrder() ?: return@register call.noOrder()
        if (order.actualizeCards.none { it.type == call.string("buttonValue") }) {
            return@register GraphQlReply.error("NOT_FOUND", "No card ${call.string("buttonValue")} on order ${order.id}")
        }
        order.actualizeCards = order.actualizeCards.filter { it.type != call.string("buttonValue") }
        GraphQlReply.data("actualizeOrder", buildJsonObject { put("success", true); put("successMessage", "Order updated"); put("message", null as String?) })
    }
    registry.register("wizardFilesRemove") { call ->
        val order = call.ownOrder() ?: return@register call.noOrder()
        val fileId = call.string("fileId")?.toLongOrNull()
        if (fileId == null || !order.files.remove(fileId)) ok("wizardFilesRemove", false, "No file $fileId") else ok("wizardFilesRemove")
    }
    // The download address of one of the caller's order files, on this server.
    registry.register("orderFileUrl") { call ->
        val order = call.ownOrder() ?: return@register call.noOrder()
        val fileId = call.string("fileId")?.toLongOrNull()?.takeIf { it in order.files }
            ?: return@register GraphQlReply.error("NOT_FOUND", "No file ${call.string("fileId")}")
        GraphQlReply.data("orderFileUrl", buildJsonObject { put("url", "http://${call.headers["host"]}/orders/${order.id}/files/$fileId") })
    }
    registry.register("getActiveOrdersServices") { call ->
        val active = call.state.data.orders.orders.values.filter { it.ownerId == call.token?.userId && it.status != ORDER_CANCELLED }
        GraphQlReply.data("mobAppBlocks", JsonArray(listOf(buildJsonObject {
            put("__typename", "MobAppOrderItem")
            put("orders", JsonArray(active.map { order ->
                buildJsonObject {
                    put("_id", order.id)
                    put("status", order.status.toString())
                    put("pservices", order.toJson()["pservices"]!!)
                    put("initialPservice", order.toJson()["initialPservice"]!!)
                }
            }))
        })))
    }
    // A cancelled order is shown to specialists no more: publishing it is refused.
    registry.register("changeOrderBoStatus") { call ->
        val order = call.ownOrder() ?: return@register call.noOrder()
        if (order.status == ORDER_CANCELLED) return@register GraphQlReply.error("ORDER_CLOSED", "Order ${order.id} is cancelled")
        order.published = (call.variables["isPublished"] as JsonPrimitive).boolean
        call.state.data.orders.changed(order)
        GraphQlReply.data("changeOrderBoStatus", buildJsonObject { put("success", true) })
    }
    // A new order of the same owner from the same wizard session.
    registry.register("orderRepeat") { call ->
        val order = call.ownOrder() ?: return@register call.noOrder()
        val copy = call.state.data.orders.create(order.ownerId, order.cityId)
        copy.sessionId = call.string("sessionId") ?: order.sessionId
        copy.description = order.description
        copy.address = order.address
        copy.serviceId = order.serviceId
        copy.repeatOf = order.id
        GraphQlReply.data("orderRepeat", buildJsonObject {
            put("orderId", copy.id)
            put("authJwtToken", call.token?.token)
        })
    }
    // A new order starts as a wizard session; publishing its summary makes the order.
    registry.register("initSeamless") { call ->
        val params = call.variables["seamlessParams"] as? JsonObject
        val title = (params?.get("searchTerm") as? JsonPrimitive)?.content ?: "Order"
        val sessionId = "seamless-${call.state.data.orders.nextId.incrementAndGet()}"
        call.state.summaries.sessions[sessionId] = SummarySession(title, emptyMap())
        GraphQlReply.data("initSeamless", buildJsonObject {
            put("wizardDescriptor", sessionId)
            put("isWizardSessionProfiX", true)
        })
    }
    registry.register("updateOrderFirstSummaryFlag") { call ->
        val order = call.ownOrder() ?: return@register call.noOrder()
        order.firstSummary = (call.variables["firstSummaryStatus"] as JsonPrimitive).boolean
        ok("updateOrderFirstSummaryFlag")
    }
    // The details of one of the caller's orders: its summary answers, its files and the cancel block.
    registry.register("orderDetails") { call ->
        val order = call.ownOrder() ?: return@register call.noOrder()
        GraphQlReply.data("me", buildJsonObject {
            put("__typename", "ClientUser")
            put("client", buildJsonObject { put("orders", buildJsonObject {
                put("edges", JsonArray(listOf(buildJsonObject { put("node", order.detailsJson(call)) })))
            }) })
        })
    }
    // The preset offered for the caller's order: answered once a test has marked it paid, refused as unpaid until then.
    registry.register("purchasePreset") { call ->
        val order = call.ownOrder() ?: return@register call.noOrder()
        val offer = call.state.presets.offers[order.id]?.takeIf { it.presetId.toString() == call.string("presetId") }
            ?: return@register GraphQlReply.error("NOT_FOUND", "No preset ${call.string("presetId")} for order ${order.id}")
        if (!offer.paid) return@register GraphQlReply.error("PAYMENT_REQUIRED", "Preset ${offer.presetId} of order ${order.id} is not paid")
        GraphQlReply.data("purchasePreset", buildJsonObject { put("orderId", order.id); put("presetId", offer.presetId.toString()) })
    }
}

private fun OrderRecord.detailsJson(call: GraphQlCall): JsonObject {
    // A cancelled or done order is closed: nothing of it is edited, and it may be repeated; a repeat's copy is a repeat.
    val open = status != ORDER_CANCELLED && status != ORDER_DONE
    val answers = sessionId?.let { call.state.summaries.sessions[it]?.answers }.orEmpty()
        .ifEmpty { mapOf("Description" to description) }
    fun block(type: String, id: Int, title: String, body: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit) = buildJsonObject {
        put("type", type); put("id", id); put("title", title); put("canEdit", open)
        put("domain", "order"); put("sessionId", sessionId ?: "order-$id"); body()
    }
    return buildJsonObject {
        put("_id", id)
        put("date", created.toDouble())
        put("status", status.toString())
        put("repeatData", buildJsonObject { put("isRepeat", !open || repeatOf != null) })
        // The order's client as specialists see it beside the order: name, confirmed phone, registration and avatar.
        put("orderClient", ownerId?.let { call.state.accounts.accounts[it] }?.let { client ->
            buildJsonObject {
                put("name", client.name)
                put("confirmedContacts", client.phone?.let { buildJsonObject { put("comment", "Phone confirmed") } } ?: JsonNull)
                put("registrationDate", buildJsonObject { put("text", "Registered in ${java.time.Instant.ofEpochMilli(client.registered).atZone(java.time.ZoneOffset.UTC).year}") })
                put("avatar", client.data["avatar"]?.let { buildJsonObject { put("url", it) } } ?: JsonNull)
            }
        } ?: JsonNull)
        put("orderSummary", buildJsonObject {
            put("canEdit", open)
            put("isFirstSummary", firstSummary)
            put("view", buildJsonObject { put("title", description ?: "Order $id"); put("comment", address ?: "") })
            put("blocks", JsonArray(listOfNotNull(
                // The task's edit runs the order's edit wizard, session "edit-<id>".
                block("Default", 1, "Task") {
                    put("sessionId", "edit-$id")
                    put("items", JsonArray(answers.map { (title, value) ->
                        buildJsonObject { put("value", value ?: ""); put("title", title); put("comment", JsonNull) }
                    }))
                },
                block("File", 2, "Files") {
                    put("maxAvailableCount", 10); put("maxFileSizeMB", 10); put("maxFilesSizeMB", 50)
                    put("allowedFormats", JsonArray(listOf(JsonPrimitive("jpg"), JsonPrimitive("png"))))
                    put("fileTypes", JsonArray(listOf(JsonPrimitive("Image"))))
                    put("files", JsonArray(files.map { fileId ->
                        buildJsonObject {
                            put("_id", fileId); put("host", call.headers["host"]); put("title", "file-$fileId")
                            put("original", "/orders/$id/files/$fileId"); put("urlPreview", "/orders/$id/files/$fileId"); put("type", "Image")
                        }
                    }))
                },
                // The cancel block resumes the order's cancel wizard, whatever session made the order.
                if (open) block("OrderCancel", 3, "Cancel the order") { put("sessionId", "order-$id") } else null,
            )))
        })
    }
}
