/*
 * Holds one time slot and whether it is chosen, serializable with kotlinx and written to a Parcel
 * by hand, so writing and reading must keep the same field order.
 */
package ru.quarevio.client.repositories.orders.data.preset

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class PresetPaywallTimeSlot(
    val time: String,
    val isChosen: Boolean,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(time)
        // Stored as 1 or 0; createFromParcel reads any nonzero value as true.
        dest.writeInt(if (isChosen) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PresetPaywallTimeSlot> = object : Parcelable.Creator<PresetPaywallTimeSlot> {
            // Reads fields in write order; a null time string throws here.
            override fun createFromParcel(source: Parcel) = PresetPaywallTimeSlot(
                source.readString()!!,
                source.readInt() != 0,
            )

            override fun newArray(size: Int): Array<PresetPaywallTimeSlot?> = arrayOfNulls(size)
        }
    }
}
