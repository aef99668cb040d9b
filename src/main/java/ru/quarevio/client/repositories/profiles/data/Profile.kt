/*
 * Describes a profile and its nested badge, discount and workplace types, all sent through
 * Android's Parcel. Each type's writeToParcel writes its fields in a fixed order, and its CREATOR
 * reads them back in exactly that order. Nullable objects and nullable lists are preceded by an
 * int flag: 0 means absent, 1 means present. Lists are preceded by their size, and enums travel as
 * their constant names. getRankText turns the numeric rank into display text.
 */
package ru.quarevio.client.repositories.profiles.data

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.GalleryImage
import ru.quarevio.PageSize
import ru.quarevio.ProfileAction
import ru.quarevio.ProfileAuthor
import ru.quarevio.ProfileGeoInfo
import ru.quarevio.ProfilePrice
import ru.quarevio.client.R
import ru.quarevio.client.objects.ProfileTrustBadge
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.core.common.ImageLink

/**
 * Only actionsProfile and onlineStatus are var. Every other field is fixed at construction, so a
 * change means building a new copy.
 */
data class Profile(
        val id: String,
        val fullName: String,
        val shortName: String,
        val model: Model,
        val projectId: String?,
        val phone: String?,
        val gender: Gender,
        val assembledInfo: ProfileAssembledInfo,
        val geoInfo: ProfileGeoInfo,
        val rank: Float,
        val reviewCount: Int,
        val avatarLink: String?,
        val discount: Discount?,
        val promoText: String?,
        val badges: List<Badge>,
        val files: List<ImageLink>?,
        val filesTotalCount: Int,
        val filesPageInfo: PageSize?,
        val documents: List<ImageLink>?,
        val documentsTotalCount: Int,
        val totalPriceCount: Int,
        val prices: List<ProfilePrice>,
        val pServicesList: List<Int>,
        val workplaces: List<Workplace>,
        val hasTeam: Boolean,
        var actionsProfile: ProfileAction?,
        var onlineStatus: ProfileAuthor?,
        val averageReviewsRank: String?,

        val trustBadges: List<TrustBadge>,
        val suitabilityHints: List<String>,

        val albums: List<GalleryImage>,
        val albumsTotalCount: Int,

        val isBanned: Boolean

) : Parcelable {
    /**
     * The badge enum is stored by its constant name and description is the only nullable field.
     * Reading mirrors the three writes below, in the same order.
     */
    data class TrustBadge(val badge: ProfileTrustBadge, val text: String, val description: String?) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TrustBadge> = object : Parcelable.Creator<TrustBadge> {
                override fun createFromParcel(source: Parcel): TrustBadge {
                    // valueOf throws if the stored name matches no ProfileTrustBadge constant. The
                    // !! calls throw if a required string was written as null.
                    return TrustBadge(
                            ProfileTrustBadge.valueOf(source.readString()!!),
                            source.readString()!!,
                            source.readString())
                }

                override fun newArray(size: Int): Array<TrustBadge?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(badge.name)
            dest.writeString(text)
            dest.writeString(description)
        }
    }

    /**
     * Written by name and read back with valueOf, so both sides must share the same constant
     * names.
     */
    enum class Model {
        SPECIALIST, ORGANIZATION
    }

    /**
     * Ranks above 5.1 show as "5++" and ranks above 5 as "5+". Ranks from 0.1 up to 5 show with a
     * comma as the decimal separator, and lower values give null. For example, 5.2 gives "5++" and
     * exactly 5.1 gives "5+", because the first test is strict. 4.7 gives "4,7", 5.0 gives "5,0"
     * and 0.05 gives null.
     */
    fun getRankText(): String? {
        val value = rank
        return when {
            value > 5.1f -> "5++"
            value > 5f -> "5+"
            value >= 0.1f -> value.toString().replace(".", ",")
            else -> null
        }
    }

    /**
     * shouldShow travels as an int, 1 for true and 0 for false, because it is written with
     * writeInt.
     */
    data class Discount(val key: Int, val comment: String, val shouldShow: Boolean) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Discount> {
                // Reads key, comment, then the flag, matching the write order; any non-zero flag
                // becomes true.
                override fun createFromParcel(source: Parcel) = Discount(source.readInt(), source.readString()!!, source.readInt() != 0)
                override fun newArray(size: Int) = arrayOfNulls<Discount?>(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(key)
            dest.writeString(comment)
            dest.writeInt(if (shouldShow) 1 else 0)
        }
    }

    /**
     * Same parcel layout as TrustBadge, but the enum is BadgeType and is stored by its constant
     * name, not by apiValue.
     */
    data class Badge(val type: BadgeType, val text: String, val description: String?) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Badge> {
                override fun createFromParcel(source: Parcel) = Badge(
                        BadgeType.valueOf(source.readString()!!),
                        source.readString()!!,
                        source.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<Badge?>(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type.name)
            dest.writeString(text)
            dest.writeString(description)
        }
    }

    /**
     * Constants that name no drawable fall back to ic_check_mark; both unverified kinds share the
     * error icon.
     */
    enum class BadgeType(val apiValue: String, val drawableRes: Int = R.drawable.ic_check_mark) {
        HAS_TEAM("hasTeam", R.drawable.ic_badge_team),
        CONTRACT("contract"),
        GUARANTEE("guarantee", R.drawable.ic_thumbs_up),
        CERTIFICATION("certification"),
        EXAM("exam", R.drawable.ic_contract),
        VERIFIED("verified"),
        UNVERIFIED("unverified", R.drawable.ic_unverified_error),
        UNCERTIFIED("uncertified", R.drawable.ic_unverified_error),
        INTERVIED("intervied"),
        VIDEO("video"),
        UNKNOWN("");

        /**
         * An empty companion gives the enum a target for companion extension functions.
         */
        companion object
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Profile> = object : Parcelable.Creator<Profile> {
            override fun createFromParcel(source: Parcel): Profile {
                // The read order must match writeToParcel field for field. Each flag int decides
                // whether the next object or list is read or null is used. Each size int sets how
                // many elements the following loop reads. The files and documents lists read a
                // flag, then a size, then each item through readParcelable. Any mismatch shifts
                // every later read.
                return Profile(
                        source.readString()!!, source.readString()!!, source.readString()!!,
                        Model.valueOf(source.readString()!!),
                        source.readString(), source.readString(),
                        Gender.valueOf(source.readString()!!),
                        ProfileAssembledInfo.CREATOR.createFromParcel(source),
                        ProfileGeoInfo.CREATOR.createFromParcel(source),
                        source.readFloat(), source.readInt(), source.readString(),
                        if (source.readInt() == 0) null else Discount.CREATOR.createFromParcel(source),
                        source.readString(),
                        ArrayList<Badge>().apply { (0 until source.readInt()).forEach { add(Badge.CREATOR.createFromParcel(source)) } },
                        if (source.readInt() == 0) null else ArrayList<ImageLink>().apply { (0 until source.readInt()).forEach { add(source.readParcelable<ImageLink>(Profile::class.java.classLoader)!!) } },
                        source.readInt(),
                        if (source.readInt() == 0) null else PageSize.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else ArrayList<ImageLink>().apply { (0 until source.readInt()).forEach { add(source.readParcelable<ImageLink>(Profile::class.java.classLoader)!!) } },
                        source.readInt(), source.readInt(),
                        ArrayList<ProfilePrice>().apply { (0 until source.readInt()).forEach { add(ProfilePrice.CREATOR.createFromParcel(source)) } },
                        ArrayList<Int>().apply { (0 until source.readInt()).forEach { add(source.readInt()) } },
                        ArrayList<Workplace>().apply { (0 until source.readInt()).forEach { add(Workplace.CREATOR.createFromParcel(source)) } }, source.readInt() != 0,
                        if (source.readInt() == 0) null else ProfileAction.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else ProfileAuthor.CREATOR.createFromParcel(source),
                        source.readString(),

                        ArrayList<TrustBadge>().apply { (0 until source.readInt()).forEach { add(TrustBadge.CREATOR.createFromParcel(source)) } },
                        source.createStringArrayList()!!,

                        ArrayList<GalleryImage>().apply { (0 until source.readInt()).forEach { add(GalleryImage.CREATOR.createFromParcel(source)) } },
                        source.readInt(),

                        source.readInt() != 0
                )
            }

            // The array starts with every slot null; callers fill it.
            override fun newArray(size: Int) = arrayOfNulls<Profile?>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Every write here has a matching read, in the same position, in CREATOR.createFromParcel. Add
     * new fields at the same spot in both methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(fullName)
        dest.writeString(shortName)
        dest.writeString(model.name)
        dest.writeString(projectId)
        dest.writeString(phone)
        dest.writeString(gender.name)
        // Nested objects are written inline with no class header. The reader therefore calls their
        // CREATORs directly instead of readParcelable.
        assembledInfo.writeToParcel(dest, flags)
        geoInfo.writeToParcel(dest, flags)
        dest.writeFloat(rank)
        dest.writeInt(reviewCount)
        dest.writeString(avatarLink)

        // Writes flag 0 for no discount. Otherwise it writes 1 followed by the discount's own
        // fields.
        discount.let { discount ->
            if (discount == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                discount.writeToParcel(dest, flags)
            }
        }

        dest.writeString(promoText)
        dest.writeInt(badges.size)
        badges.forEach { it.writeToParcel(dest, flags) }

        // A null list writes only the 0 flag. A present list writes 1, its size, then each item
        // through writeParcelable, which also records the class. For example, two links give the
        // sequence 1, 2, link, link.
        files.let { files ->
            if (files == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(files.size)
                files.forEach { dest.writeParcelable(it, flags) }
            }
        }

        // Stored separately from files.size, so the total can exceed the number of loaded files.
        dest.writeInt(filesTotalCount)

        // Same flag pattern as discount; null page info costs a single int.
        filesPageInfo.let { filesPageInfo ->
            if (filesPageInfo == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                filesPageInfo.writeToParcel(dest, flags)
            }
        }

        // Uses the same flag, size and items layout as files, so an empty list and a null list
        // stay distinct after reading.
        documents.let { documents ->
            if (documents == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(documents.size)
                documents.forEach { dest.writeParcelable(it, flags) }
            }
        }

        dest.writeInt(documentsTotalCount)
        // The price total is written apart from the prices list size, which follows it.
        dest.writeInt(totalPriceCount)
        dest.writeInt(prices.size)
        prices.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(pServicesList.size)
        // Each service entry is a plain int, read back with readInt in the same loop shape.
        pServicesList.forEach { dest.writeInt(it) }
        dest.writeInt(workplaces.size)
        workplaces.forEach { it.writeToParcel(dest, flags) }
        // The boolean is stored as 1 or 0; the reader treats any non-zero value as true.
        dest.writeInt(if (hasTeam) 1 else 0)

        // Both var fields are serialized with whatever values they hold at the moment of writing.
        actionsProfile.let { actionsProfile ->
            if (actionsProfile == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                actionsProfile.writeToParcel(dest, flags)
            }
        }

        onlineStatus.let { onlineStatus ->
            if (onlineStatus == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                onlineStatus.writeToParcel(dest, flags)
            }
        }

        dest.writeString(averageReviewsRank)
        dest.writeInt(trustBadges.size)
        trustBadges.forEach { it.writeToParcel(dest, flags) }
        // Written as a string list and read with createStringArrayList. The reader's !! relies on
        // this list never being written as null.
        dest.writeStringList(suitabilityHints)
        dest.writeInt(albums.size)
        albums.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(albumsTotalCount)
        // isBanned is the last value in the stream; the reader's final readInt consumes it.
        dest.writeInt(if (isBanned) 1 else 0)
    }

    /**
     * Each address line is one string; the whole list is written with writeStringList.
     */
    data class Workplace(val id: String, val name: String, val address: List<String>) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Workplace> = object : Parcelable.Creator<Workplace> {
                override fun createFromParcel(source: Parcel) = Workplace(
                        source.readString()!!,
                        source.readString()!!,
                        source.createStringArrayList()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Workplace?>(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            // The reader uses createStringArrayList with !!, so address must not be null when
            // written.
            dest.writeStringList(address)
        }
    }
}
