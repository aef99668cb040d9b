/*
 * Decodes one search hit from JSON and carries it between Android components as a Parcelable,
 * holding display text, a highlighted variant and the referenced entities. firstEntity is null
 * when entities is empty, and because it is declared in the body it stays out of equals, hashCode
 * and toString.
 */
package ru.quarevio.client.networking.commands.graphql.sage.data

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class SageHit(
    val text: String,
    val highlighted: String,
    val entities: List<Entity>,
) : Parcelable {
    // Not written to the parcel; derived from entities again when restored
    @IgnoredOnParcel
    val firstEntity: Entity? = entities.firstOrNull()

    @Serializable
    @Parcelize
    data class Entity(
        val id: String,
        val kind: Kind,
        val project: List<String>,
    ) : Parcelable

    /**
     * Each constant's apiValue repeats its SerialName string.
     */
    @Serializable
    enum class Kind(val apiValue: String) {
        @SerialName("service")
        SERVICE("service"),

        @SerialName("profile")
        PROFILE("profile"),

        @SerialName("project")
        PROJECT("project"),

        @SerialName("departure")
        DEPARTURE("departure"),

        @SerialName("forbidden")
        FORBIDDEN("forbidden"),

        @SerialName("city")
        CITY("city"),

        @SerialName("mmetro")
        MMETRO("mmetro"),
    }
}
