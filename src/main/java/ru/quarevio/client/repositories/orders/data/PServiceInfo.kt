/*
 * Holds a service's id, name and optional search, wizard and project fields, and can travel both
 * as kotlinx.serialization data and as an Android Parcel. writeToParcel and CREATOR must write and
 * read the fields in the same order.
 */
package ru.quarevio.client.repositories.orders.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class PServiceInfo(
    val id: Int,
    var name: String,
    val searchTerm: String? = null,
    val hasWizard: Boolean = false,
    val projectId: String? = null,
    val verticalMetaId: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the reads in createFromParcel exactly, since Parcel values carry
     * no names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(searchTerm)
        // Stores the flag as 1 or 0, and reading treats any nonzero int as true.
        parcel.writeInt(if (hasWizard) 1 else 0)
        parcel.writeString(projectId)
        parcel.writeString(verticalMetaId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PServiceInfo> = object : Parcelable.Creator<PServiceInfo> {
            override fun createFromParcel(parcel: Parcel): PServiceInfo {
                return PServiceInfo(
                    id = parcel.readInt(),
                    name = parcel.readString()!!,
                    searchTerm = parcel.readString(),
                    hasWizard = parcel.readInt() != 0,
                    projectId = parcel.readString(),
                    verticalMetaId = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<PServiceInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
