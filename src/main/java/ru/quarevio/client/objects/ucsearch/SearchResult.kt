/*
 * Holds one search hit: plain text, highlighted text and a list of typed entities. It can be
 * passed through an Android Parcel. The constructors that read from a Parcel must consume fields
 * in exactly the order the writeToParcel methods emit them. That order is text, highlighted,
 * entity count, then each entity's value, kind name and tags. The first entity decides whether the
 * hit counts as a profile.
 */
package ru.quarevio.client.objects.ucsearch

import android.os.Parcel
import android.os.Parcelable

data class SearchResult(
    val text: String?,
    val highlighted: String?,
    val entities: List<Entity>
) : Parcelable {
    /**
     * The count is read first and sizes the list. The List builder then calls createFromParcel
     * that many times, and each call consumes one entity's three fields in sequence.
     */
    constructor(parcel: Parcel) : this(
        text = parcel.readString(),
        highlighted = parcel.readString(),
        entities = List(parcel.readInt()) { Entity.CREATOR.createFromParcel(parcel) }
    )

    /**
     * Computed once at construction. It is null when entities is empty, which makes isProfile
     * false.
     */
    val primaryEntity = entities.firstOrNull()
    val isProfile: Boolean
        get() = primaryEntity?.kind == Kind.PROFILE

    class Entity(val value: String?, val kind: Kind, val tags: List<String>?) : Parcelable {
        constructor(parcel: Parcel) : this(
            value = parcel.readString(),
            kind = Kind.valueOf(parcel.readString()!!),
            tags = parcel.createStringArrayList()
        )

        /**
         * Field order must mirror the Parcel constructor above.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(value)
            parcel.writeString(kind.name)
            parcel.writeStringList(tags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * A companion object named CREATOR is exposed as the static CREATOR field Android looks up
         * when unparceling.
         */
        companion object CREATOR : Parcelable.Creator<Entity> {
            override fun createFromParcel(parcel: Parcel): Entity {
                return Entity(parcel)
            }

            override fun newArray(size: Int): Array<Entity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parceling stores name, not apiValue.
     */
    enum class Kind(val apiValue: String) {
        SERVICE("service"),
        PROFILE("profile"),
        PROJECT("project"),
        DEPARTURE("departure"),
        FORBIDDEN("forbidden"),
        CITY("city"),
        UNKNOWN("")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(highlighted)
        // Entity count first, then each entity in order
        parcel.writeInt(entities.size)
        entities.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResult> {
        override fun createFromParcel(parcel: Parcel): SearchResult {
            return SearchResult(parcel)
        }

        override fun newArray(size: Int): Array<SearchResult?> {
            return arrayOfNulls(size)
        }
    }
}
