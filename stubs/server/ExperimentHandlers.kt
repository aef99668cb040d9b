// Backend stand-in for tests and the start: the A/B experiment operation, answered from the state.
package server

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun registerExperimentHandlers(registry: GraphQlRegistry) {
    // data.experiment {chosenId}: one of the experiment's variants, the same one for the same token.
    registry.register("experiment") { call ->
        val id = call.string("experimentId")?.toIntOrNull()
            ?: return@register GraphQlReply.error("BAD_VARIABLES", "experimentId is no number")
        val variants = call.state.experiments[id]
            ?: return@register GraphQlReply.error("EXPERIMENT_NOT_FOUND", "No experiment $id")
        val chosen = variants[Math.floorMod(call.token?.token.hashCode(), variants.size)]
        GraphQlReply.data("experiment", buildJsonObject { put("chosenId", chosen) })
    }
}
