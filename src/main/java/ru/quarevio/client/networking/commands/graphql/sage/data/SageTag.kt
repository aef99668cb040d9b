/*
 * Holds a tag as two non-null strings, text and ahead, for kotlinx.serialization and Android
 * parcelling. Both strings are written and read in the same order.
 */
package ru.quarevio.client.networking.commands.graphql.sage.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class SageTag(
    val text: String,
    val ahead: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(text)
            writeString(ahead)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SageTag> {
            override fun createFromParcel(parcel: Parcel): SageTag {
                val text: String
                val ahead: String
                parcel.run {
                    // The !! throws if the parcel holds a null here, which the non-null
                    // constructor parameters keep writeToParcel from producing.
                    text = readString()!!
                    ahead = readString()!!
                }
                return SageTag(text, ahead)
            }

            override fun newArray(size: Int): Array<SageTag?> {
                return arrayOfNulls(size)
            }
        }
    }
}
