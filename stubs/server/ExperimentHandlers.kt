// Backend stand-in for tests and the start: the A/B experiment operation, answered from the state.
package server

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

internal fun registerExperimentHandlers(registry: GraphQlRegistry) {
    // data.experiment {chosenId}: one of the experiment's variants, the same one for the same token.
    registry.register("experiment") { call ->
        // The query declares $experimentId: Int!, and GraphQL takes no string for an Int.
        val id = (call.variables["experimentId"] as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull
            ?: return@register GraphQlReply.error("BAD_VARIABLES", "experimentId must be an Int")
        val variants = call.state.experiments[id]
            ?: return@register GraphQlReply.error("EXPERIMENT_NOT_FOUND", "No experiment $id")
        val chosen = variants[Math.floorMod(call.token?.token.hashCode(), variants.size)]
        GraphQlReply.data("experiment", buildJsonObject { put("chosenId", chosen) })
    }
}
