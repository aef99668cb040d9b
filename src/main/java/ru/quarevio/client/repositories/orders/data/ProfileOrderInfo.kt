/*
 * Describes a specialist tied to an order, and can travel both as kotlinx.serialization data and
 * as an Android Parcel. In serialized form the freeProfi flag uses the key isFreeProfi.
 * writeToParcel stores the enums by constant name, and CREATOR restores them with valueOf, reading
 * the fields in the order they were written.
 */
package ru.quarevio.client.repositories.orders.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.client.core.common.Gender

@Serializable
class ProfileOrderInfo(
    val profileId: String,
    val avatarLink: String?,
    val shortName: String,
    val gender: Gender,
    val orderSource: OrderSource,
    @SerialName("isFreeProfi")
    val freeProfi: Boolean
) : Parcelable {
    /** The specialist's id, as the create-order screen names it. */
    val id: String get() = profileId

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profileId)
        parcel.writeString(avatarLink)
        parcel.writeString(shortName)
        // Enums are stored by constant name, so renaming a Gender or OrderSource constant makes
        // valueOf throw for Parcels that hold the old name.
        parcel.writeString(gender.name)
        parcel.writeString(orderSource.name)
        parcel.writeInt(if (freeProfi) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileOrderInfo> = object : Parcelable.Creator<ProfileOrderInfo> {
            override fun createFromParcel(parcel: Parcel) = ProfileOrderInfo(
                profileId = parcel.readString()!!,
                avatarLink = parcel.readString(),
                shortName = parcel.readString()!!,
                gender = Gender.valueOf(parcel.readString()!!),
                orderSource = OrderSource.valueOf(parcel.readString()!!),
                freeProfi = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<ProfileOrderInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
