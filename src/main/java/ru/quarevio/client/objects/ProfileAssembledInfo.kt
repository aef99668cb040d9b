/*
 * Carries a list of typed profile entries, each with optional text and Experience items, across a
 * Parcel. Writing is nested: the outer object writes an entry count and then each Info, and each
 * Info writes its type name, its content, an experience count and then each Experience. The Parcel
 * constructors read the values back in exactly that order.
 */
package ru.quarevio.client.objects

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.Experience

data class ProfileAssembledInfo(val list: List<Info>) : Parcelable {

    enum class Type {
        UGC, INFO, LISTING_INFO, UNKNOWN;

        companion object
    }

    /**
     * Returns the first entry whose type matches. Later entries of the same type are ignored, and
     * null means no entry has that type.
     */
    fun findByType(type: Type): Info? = list.find { it.type == type }

    data class Info(val type: Type, val content: String?, val experienceList: List<Experience>) : Parcelable {
        /**
         * Type.valueOf throws for a name outside the enum, and the !! throws if the stored type
         * string is null.
         */
        constructor(parcel: Parcel) : this(
            Type.valueOf(parcel.readString()!!),
            parcel.readString(),
            (0 until parcel.readInt()).map { Experience.CREATOR.createFromParcel(parcel) })

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(type.name)
            parcel.writeString(content)
            // Size-prefixed list of experiences
            parcel.writeInt(experienceList.size)
            experienceList.forEach { it.writeToParcel(parcel, 0) }
        }

        companion object CREATOR : Parcelable.Creator<Info> {
            override fun createFromParcel(parcel: Parcel): Info = Info(parcel)
            override fun newArray(size: Int): Array<Info?> = arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this((0 until parcel.readInt()).map { Info.CREATOR.createFromParcel(parcel) })

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Size-prefixed list of infos
        parcel.writeInt(list.size)
        list.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object CREATOR : Parcelable.Creator<ProfileAssembledInfo> {
        override fun createFromParcel(source: Parcel): ProfileAssembledInfo = ProfileAssembledInfo(source)
        override fun newArray(size: Int): Array<ProfileAssembledInfo?> = arrayOfNulls(size)
    }
}
