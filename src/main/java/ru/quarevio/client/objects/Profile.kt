/*
 * Profile is a Parcelable model of a specialist's or organization's profile. It carries contact,
 * rating, pricing, badge, file and workplace data, and nests its own Parcelable value types:
 * Discount, Badge, Workplace and TrustBadge. writeToParcel writes every field in a fixed sequence,
 * and ProfileCreator.createFromParcel reads them back in exactly that sequence, so any change to
 * one must be mirrored in the other. Optional objects are preceded by an int presence flag and
 * lists by an int count, while enums travel as their constant names. equals and hashCode compare
 * every field by value.
 */
package ru.quarevio.client.objects

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes

import ru.quarevio.GeoInfo
import ru.quarevio.OrderInfo
import ru.quarevio.PriceItem
import ru.quarevio.ProfileActionsModel
import ru.quarevio.ProfileContact
import ru.quarevio.client.R
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/**
 * Immutable apart from actionsProfile and onlineStatus, which are var and can be replaced after
 * construction. Those two are included in equals and hashCode, so reassigning them changes the
 * result of both.
 */
class Profile(
    val id: String?,
    //имя для ИП, название для юр лица
    val fullName: String?,
    val shortName:String?,
    val model: Model,
    val project: OrderInfo?,
    val phone: String?,
    val gender: Gender,
    val assembledInfo: ProfileAssembledInfo,
    val geoInfo: GeoInfo,

    val rank: Float,
    val reviewCount: Int,

    val avatarLink: String?,
    val discount: Discount?,
    val promoText: String?,
    val badges: List<Badge>?,

    val files: List<ImageLink>?,
    val documents: List<ImageLink>?,
    val totalPriceCount: Int,
    val prices: List<PriceItem>?,
    val pServicesList: List<PServiceInfo>?,
    val workplaces: List<Workplace>?,
    //Доп признак бэка - есть команда
    val hasTeam: Boolean,
    var actionsProfile: ProfileActionsModel?,
    var onlineStatus: ProfileContact?,
    val averageReviewsRank: String?,
    val trustBadges: List<TrustBadge>?,
    val suitabilityHints: List<String>?
): Parcelable {

    /**
     * Written to a parcel as its constant name and restored with enumValueOf, which throws
     * IllegalArgumentException if the name read back matches no constant.
     */
    enum class Model {
        SPECIALIST,
        ORGANIZATION
    }

    /**
     * Each constant pairs an apiValue string with an icon resource. A constant that omits the icon
     * gets the check-mark default. Badge parcels the constant name, not apiValue.
     */
    enum class BadgeType(val apiValue: String, @DrawableRes val drawableRes: Int = R.drawable.ic_check_mark) {
        /**
         * CONTRACT, CERTIFICATION, VERIFIED, INTERVIED, VIDEO and UNKNOWN use the default check
         * mark; UNVERIFIED and UNCERTIFIED share the error icon.
         */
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
        companion object {
        }
    }

    /**
     * Checks run from the highest threshold down, so the first match wins. For example, 5.2 gives
     * "5++", 5.1 exactly gives "5+" (it is not above 5.1f), 4.5 gives "4,5", 3.0 gives "3,0", and
     * 0.05 gives null. Negative ranks and NaN fail every comparison, so they also give null.
     */
    fun formatRank(): String? {
        return when {
            rank > 5.1f -> "5++"
            rank > 5.0f -> "5+"
            rank >= 0.1f -> rank.toString().replace(".", ",")
            else -> null
        }
    }

    /**
     * Zero means no file descriptors are written. The same holds for every nested type below.
     */
    override fun describeContents() = 0

    /**
     * Parcelled as three values: the int key, the nullable comment, and shouldShow encoded as 1 or
     * 0.
     */
    class Discount(
        val key: Int,
        val comment: String?,
        val shouldShow: Boolean
    ): Parcelable {
        override fun describeContents() = 0

        /**
         * The sequence must match the constructor arguments read in CREATOR.createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(key)
            dest.writeString(comment)
            dest.writeInt(if(shouldShow) 1 else 0)
        }

        /**
         * Compares all three fields by value. A Profile whose discounts hold equal values is
         * therefore equal, even when the Discount instances differ.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other) true
            else if (other is Discount) {
                key == other.key
                    && comment == other.comment
                    && shouldShow == other.shouldShow
            }
            else false
        }

        /**
         * Uses the same fields as equals with the usual 31 multiplier. For key 2, a null comment
         * and shouldShow true: 2, then 31*2+0 = 62, then 31*62+1 = 1923.
         */
        override fun hashCode(): Int {
            var result = key
            result = 31 * result + (comment?.hashCode() ?: 0)
            result = 31 * result + (if (shouldShow) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Discount(key=$key, comment=$comment, shouldShow=$shouldShow)"
        }

        companion object {
            /**
             * Exposes CREATOR as a static Java field, which is where the Android parcel framework
             * looks for a Parcelable's creator.
             */
            @JvmField
            val CREATOR = object: Parcelable.Creator<Discount> {
                override fun createFromParcel(source: Parcel): Discount {
                    // Reads key, comment and the flag in write order. Any nonzero flag value
                    // counts as true.
                    return Discount(
                        source.readInt(),
                        source.readString(),
                        source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<Discount?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The type is stored by its enum constant name. Text and description are nullable strings
     * written directly.
     */
    class Badge(
        val type: BadgeType,
        val text: String?,
        val description: String?
    ): Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The type is non-null, so the name written here is never null. That is what lets the
            // reader use a non-null assertion.
            dest.writeString(type.name)
            dest.writeString(text)
            dest.writeString(description)
        }

        /**
         * Compares type, text and description by value.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other) true
            else if (other is Badge) {
                type == other.type
                    && text == other.text
                    && description == other.description
            }
            else false
        }

        /**
         * Combines the same three fields as equals, with null strings contributing 0.
         */
        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Badge(type=$type, text=$text, description=$description)"
        }

        companion object {
            @JvmField
            val CREATOR = object: Parcelable.Creator<Badge> {
                override fun createFromParcel(source: Parcel): Badge {
                    // valueOf throws if the stored name no longer matches a BadgeType constant.
                    return Badge(
                        type = BadgeType.valueOf(source.readString()!!),
                        text = source.readString(),
                        description = source.readString()
                    )
                }

                override fun newArray(size: Int): Array<Badge?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * The address list may be null. writeStringList and createStringArrayList carry a null list
     * through as null, not as an empty list.
     */
    class Workplace(
        val id: String?,
        val name: String?,
        val address: List<String>?
    ): Parcelable {

        override fun describeContents() = 0

        /**
         * Writes id, name, then the address list. createFromParcel reads in the same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            dest.writeStringList(address)
        }

        /**
         * The address lists are compared element by element through List equality.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other) true
            else if (other is Workplace) {
                id == other.id
                    && name == other.name
                    && address == other.address
            }
            else false
        }

        /**
         * Combines the same three fields as equals, with null values contributing 0.
         */
        override fun hashCode(): Int {
            var result = id?.hashCode() ?: 0
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (address?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Workplace(id=$id, name=$name, address=$address)"
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Workplace> {
                // createStringArrayList returns null when a null list was written, so that state
                // survives the round trip.
                override fun createFromParcel(source: Parcel): Workplace {
                    return Workplace(
                        source.readString(),
                        source.readString(),
                        source.createStringArrayList()
                    )
                }

                override fun newArray(size: Int): Array<Workplace?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Parcelled like Badge. The badge value is written by name and restored with
     * ProfileTrustBadge.valueOf, which throws on an unknown name.
     */
    class TrustBadge(
        val badge: ProfileTrustBadge,
        val text: String?,
        val description: String?
    ): Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(badge.name)
            dest.writeString(text)
            dest.writeString(description)
        }

        /**
         * Compares badge, text and description by value.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other) true
            else if (other is TrustBadge) {
                badge == other.badge
                    && text == other.text
                    && description == other.description
            }
            else false
        }

        /**
         * Combines the same three fields as equals, with null strings contributing 0.
         */
        override fun hashCode(): Int {
            var result = badge.hashCode()
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "TrustBadge(badge=$badge, text=$text, description=$description)"
        }

        companion object {
            @JvmField
            val CREATOR = object: Parcelable.Creator<TrustBadge> {
                override fun createFromParcel(source: Parcel): TrustBadge {
                    // The non-null assertion relies on writeToParcel always writing a name for the
                    // non-null badge.
                    return TrustBadge(
                        badge = ProfileTrustBadge.valueOf(source.readString()!!),
                        text = source.readString(),
                        description = source.readString()
                    )
                }

                override fun newArray(size: Int): Array<TrustBadge?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Field sequence: identity strings, model, project, phone, gender, assembledInfo, geoInfo,
     * rating, avatar, then flagged and counted blocks. Writing requires non-null badges, prices,
     * pServicesList, workplaces and trustBadges, because each is dereferenced with a non-null
     * assertion to get its size.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(fullName)
        dest.writeString(shortName)
        dest.writeString(model.name)
        // writeParcelable records the concrete class along with the data and handles null itself,
        // so project needs no separate presence flag.
        dest.writeParcelable(project, flags)
        dest.writeString(phone)
        dest.writeString(gender.name)

        // Written inline with no flag or class name. The reader must call
        // ProfileAssembledInfo.CREATOR and GeoInfo.CREATOR directly at the matching position.
        assembledInfo.writeToParcel(dest, 0)
        geoInfo.writeToParcel(dest, 0)

        dest.writeFloat(rank)
        dest.writeInt(reviewCount)

        dest.writeString(avatarLink)
        // The 1/0 flag tells the reader whether Discount fields follow. Without it the reader
        // could not distinguish a missing discount from the next field.
        if(discount != null) {
            dest.writeInt(1)
            discount.writeToParcel(dest, 0)
        }
        else dest.writeInt(0)
        dest.writeString(promoText)
        // A count is written first, then each badge's fields back to back, so the reader knows how
        // many Badge records to consume.
        dest.writeInt(badges!!.size)
        badges.forEach { it.writeToParcel(dest, 0) }

        // The flag keeps a null list distinct from an empty one. Only when the flag is 1 do a
        // count and the ImageLink parcelables follow.
        if(files != null) {
            dest.writeInt(1)
            dest.writeInt(files.size)
            files.forEach { dest.writeParcelable(it, flags) }
        }
        else dest.writeInt(0)

        if(documents != null) {
            dest.writeInt(1)
            dest.writeInt(documents.size)
            documents.forEach { dest.writeParcelable(it, flags) }
        }
        else dest.writeInt(0)

        // totalPriceCount is stored independently of prices.size; the two numbers are written and
        // read separately.
        dest.writeInt(totalPriceCount)
        // Prices are written with PriceItem.writeToParcel, without class names. pServicesList
        // below uses writeParcelable instead, and the reader must match each choice.
        dest.writeInt(prices!!.size)
        prices.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(pServicesList!!.size)
        pServicesList.forEach { dest.writeParcelable(it, flags) }
        // Each workplace is written inline. The reader rebuilds them with Workplace.CREATOR.
        dest.writeInt(workplaces!!.size)
        workplaces.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(if(hasTeam) 1 else 0)
        // actionsProfile is a mutable property, so Kotlin cannot smart-cast it after the null
        // check; hence the non-null assertion in the next branch.
        if(actionsProfile != null) {
            dest.writeInt(1)
            actionsProfile!!.writeToParcel(dest, 0)
        }
        else dest.writeInt(0)
        // Same flag-then-data layout as actionsProfile, for the same reason.
        if(onlineStatus != null) {
            dest.writeInt(1)
            onlineStatus!!.writeToParcel(dest, 0)
        }
        else dest.writeInt(0)
        dest.writeString(averageReviewsRank)
        // Count followed by inline TrustBadge records.
        dest.writeInt(trustBadges!!.size)
        trustBadges.forEach { it.writeToParcel(dest, 0) }
        // Written last. A null list survives the round trip as null.
        dest.writeStringList(suitabilityHints)
    }

    /**
     * Compares every field. rank uses compareTo rather than == so that NaN equals NaN and 0.0
     * differs from -0.0, which matches Float.hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other is Profile) {
            id == other.id
                && fullName == other.fullName
                && shortName == other.shortName
                && model == other.model
                && project == other.project
                && phone == other.phone
                && gender == other.gender
                && assembledInfo == other.assembledInfo
                && geoInfo == other.geoInfo
                && rank.compareTo(other.rank) == 0
                && reviewCount == other.reviewCount
                && avatarLink == other.avatarLink
                && discount == other.discount
                && promoText == other.promoText
                && badges == other.badges
                && files == other.files
                && documents == other.documents
                && totalPriceCount == other.totalPriceCount
                && prices == other.prices
                && pServicesList == other.pServicesList
                && workplaces == other.workplaces
                && hasTeam == other.hasTeam
                && actionsProfile == other.actionsProfile
                && onlineStatus == other.onlineStatus
                && averageReviewsRank == other.averageReviewsRank
                && trustBadges == other.trustBadges
                && suitabilityHints == other.suitabilityHints
        }
        else false
    }

    /**
     * Folds all fields in the same order as equals, with nullable fields contributing 0 when null.
     * Equal profiles therefore always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (fullName?.hashCode() ?: 0)
        result = 31 * result + (shortName?.hashCode() ?: 0)
        result = 31 * result + model.hashCode()
        result = 31 * result + (project?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + gender.hashCode()
        result = 31 * result + assembledInfo.hashCode()
        result = 31 * result + geoInfo.hashCode()
        result = 31 * result + rank.hashCode()
        result = 31 * result + reviewCount
        result = 31 * result + (avatarLink?.hashCode() ?: 0)
        result = 31 * result + (discount?.hashCode() ?: 0)
        result = 31 * result + (promoText?.hashCode() ?: 0)
        result = 31 * result + (badges?.hashCode() ?: 0)
        result = 31 * result + (files?.hashCode() ?: 0)
        result = 31 * result + (documents?.hashCode() ?: 0)
        result = 31 * result + totalPriceCount
        result = 31 * result + (prices?.hashCode() ?: 0)
        result = 31 * result + (pServicesList?.hashCode() ?: 0)
        result = 31 * result + (workplaces?.hashCode() ?: 0)
        result = 31 * result + (if (hasTeam) 1 else 0)
        result = 31 * result + (actionsProfile?.hashCode() ?: 0)
        result = 31 * result + (onlineStatus?.hashCode() ?: 0)
        result = 31 * result + (averageReviewsRank?.hashCode() ?: 0)
        result = 31 * result + (trustBadges?.hashCode() ?: 0)
        result = 31 * result + (suitabilityHints?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Profile(id=$id, fullName=$fullName, shortName=$shortName, model=$model, project=$project, phone=$phone, gender=$gender, assembledInfo=$assembledInfo, geoInfo=$geoInfo, rank=$rank, reviewCount=$reviewCount, avatarLink=$avatarLink, discount=$discount, promoText=$promoText, badges=$badges, files=$files, documents=$documents, totalPriceCount=$totalPriceCount, prices=$prices, pServicesList=$pServicesList, workplaces=$workplaces, hasTeam=$hasTeam, actionsProfile=$actionsProfile, onlineStatus=$onlineStatus, averageReviewsRank=$averageReviewsRank, trustBadges=$trustBadges, suitabilityHints=$suitabilityHints)"
    }

    /**
     * The static CREATOR required by Parcelable is a ProfileCreator instance.
     */
    companion object {
        @JvmField
        val CREATOR = ProfileCreator()
    }

    class ProfileCreator: Parcelable.Creator<Profile> {
        /**
         * Mirrors writeToParcel step by step. The counted lists (badges, prices, pServicesList,
         * workplaces, trustBadges) always come back non-null, empty when the count is 0. Only
         * files, documents, discount, actionsProfile and onlineStatus depend on a presence flag.
         */
        override fun createFromParcel(source: Parcel): Profile {
            return Profile(
                id = source.readString(),
                fullName = source.readString(),
                shortName = source.readString(),
                model = enumValueOf(source.readString()!!),
                project = source.readParcelable(Profile::class.java.classLoader),
                phone = source.readString(),
                gender = enumValueOf(source.readString()!!),
                assembledInfo = ProfileAssembledInfo.CREATOR.createFromParcel(source),
                geoInfo = GeoInfo.CREATOR.createFromParcel(source),
                rank = source.readFloat(),
                reviewCount = source.readInt(),
                avatarLink = source.readString(),
                discount = if (source.readInt() != 0) Discount.CREATOR.createFromParcel(source) else null,
                promoText = source.readString(),
                badges = source.readInt().let {
                    // The list is presized to the stored count, then filled by reading that many
                    // Badge records in order.
                    val list = ArrayList<Badge>(it)
                    for (i in 0 until it) list.add(Badge.CREATOR.createFromParcel(source))
                    list
                },
                files = if (source.readInt() != 0) {
                    // This count is read only after a nonzero presence flag. When the flag is 0
                    // nothing more was written for this list, and files becomes null.
                    val count = source.readInt()
                    val list = ArrayList<ImageLink>(count)
                    // A null element read back here throws because of the non-null assertion. The
                    // Profile class loader resolves the ImageLink class name written by
                    // writeParcelable.
                    for (i in 0 until count) list.add(source.readParcelable(Profile::class.java.classLoader)!!)
                    list
                } else null,
                documents = if (source.readInt() != 0) {
                    // Same layout as files: flag, then count, then that many parcelables.
                    val count = source.readInt()
                    val list = ArrayList<ImageLink>(count)
                    for (i in 0 until count) list.add(source.readParcelable(Profile::class.java.classLoader)!!)
                    list
                } else null,
                totalPriceCount = source.readInt(),
                prices = source.readInt().let {
                    // Elements were written without class names, so PriceItem.CREATOR reads each
                    // one directly.
                    val list = ArrayList<PriceItem>(it)
                    for (i in 0 until it) list.add(PriceItem.CREATOR.createFromParcel(source))
                    list
                },
                pServicesList = source.readInt().let {
                    val list = ArrayList<PServiceInfo>(it)
                    // These elements were written with writeParcelable, so readParcelable is
                    // needed to consume the class name before each one.
                    for (i in 0 until it) list.add(source.readParcelable(Profile::class.java.classLoader)!!)
                    list
                },
                workplaces = source.readInt().let {
                    val list = ArrayList<Workplace>(it)
                    // Rebuilds each Workplace through its own CREATOR, in written order.
                    for (i in 0 until it) list.add(Workplace.CREATOR.createFromParcel(source))
                    list
                },
                hasTeam = source.readInt() != 0,
                actionsProfile = if(source.readInt() != 0) ProfileActionsModel.CREATOR.createFromParcel(source)
                    else null,
                onlineStatus = if(source.readInt() != 0) ProfileContact.CREATOR.createFromParcel(source)
                    else null,
                averageReviewsRank = source.readString(),
                trustBadges = source.readInt().let {
                    // Reads the stored count, then that many TrustBadge records.
                    val list = ArrayList<TrustBadge>(it)
                    for (i in 0 until it) list.add(TrustBadge.CREATOR.createFromParcel(source))
                    list
                },
                suitabilityHints = source.createStringArrayList(),
            )
        }

        /**
         * Required by Parcelable.Creator. It returns an array of the given size with every slot
         * null.
         */
        override fun newArray(size: Int): Array<Profile?> {
            return arrayOfNulls(size)
        }

    }
}
