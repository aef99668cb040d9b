// Backend stand-in for tests and the start: A/B test participation, one case of the experiment's
// variants per participant uid, the same one every time.
package server

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun registerAbTestHandlers(registry: GraphQlRegistry) {
    registry.register("getAbParticipant") { call ->
        val id = call.string("experimentId")?.toIntOrNull()
            ?: return@register GraphQlReply.error("BAD_VARIABLES", "experimentId is no number")
        val uid = call.string("uid")
            ?: return@register GraphQlReply.error("BAD_VARIABLES", "uid is required")
        val variants = call.state.experiments[id]
            ?: return@register GraphQlReply.error("EXPERIMENT_NOT_FOUND", "No experiment $id")
        val chosen = variants[Math.floorMod(uid.hashCode(), variants.size)]
        GraphQlReply.data("getAbParticipant", buildJsonObject { put("caseId", chosen.toString()) })
    }
}
