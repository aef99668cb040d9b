// Backend stand-in for tests and the start: specialists by city and project, and the count the
// order wizard shows ("N specialists fit").
package server

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/** A specialist; [rating], [reviewsCount] and [badges] (type, text, description) are what every reply shows of them. */
class SpecialistRecord(
    val id: String,
    val name: String,
    val cityId: String,
    val projects: Set<String>,
    val rating: Double = 4.5,
    val reviewsCount: Int = 0,
    /** A blocked specialist still shows in the listing, but their profile can't be opened. */
    val banned: Boolean = false,
    val badges: List<Triple<String, String, String>> = emptyList(),
)

class ProfilesState {
    val specialists: MutableList<SpecialistRecord> = CopyOnWriteArrayList(
        listOf(
            SpecialistRecord(
                "p1", "Иван Петров", "1", setOf("remont"), 4.9, 12,
                badges = listOf(
                    Triple("guarantee", "Гарантия", "Даёт гарантию год на свои работы"),
                    Triple("hasTeam", "Есть команда", "Работает с бригадой из трёх человек"),
                ),
            ),
            SpecialistRecord("p2", "Анна Смирнова", "1", setOf("repetitor"), 4.7, 8),
            SpecialistRecord(
                "p3", "Олег Козлов", "1", setOf("remont", "repetitor"), 4.4, 5,
                badges = listOf(Triple("contract", "Работает по договору", "Заключает договор на каждую работу")),
            ),
            SpecialistRecord("p4", "Мария Ильина", "2", setOf("repetitor"), 4.8, 3),
        )
    )
    val reviews = ProfileReviewsState()
}

internal fun registerProfileHandlers(registry: GraphQlRegistry) {
    // pxf { searchCounts { pure } }: specialists of the city, of the wizard's project if it names one.
    registry.register("seamlessListingProfilesCount") { call ->
        val cityId = call.string("geoCityId")
            ?: return@register GraphQlReply.error("BAD_VARIABLES", "geoCityId is required")
        val models = ((call.variables["searchFilter"] as? JsonObject)?.get("model") as? JsonArray)
            ?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.orEmpty()
        if ("provider.specialist" !in models) {
            return@register GraphQlReply.data("pxf", buildJsonObject { put("searchCounts", buildJsonObject { put("pure", 0) }) })
        }
        val project = ((call.variables["wizardInput"] as? JsonObject)?.get("projectId") as? JsonPrimitive)
            ?.contentOrNull.orEmpty()
        val count = call.state.data.profiles.specialists.count {
            it.cityId == cityId && (project.isEmpty() || project in it.projects)
        }
        GraphQlReply.data("pxf", buildJsonObject { put("searchCounts", buildJsonObject { put("pure", count) }) })
    }
}
