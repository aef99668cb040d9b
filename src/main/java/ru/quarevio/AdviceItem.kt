/*
 * Parcelable written by hand: writeToParcel and createFromParcel must keep the same field order of
 * id, icon, title, text, button text and checked flag.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

/** One advice card of the order screen: its position, icon, texts and whether its action is done. */
data class AdviceItem(
    val id: Int,
    @DrawableRes val iconRes: Int?,
    val title: String,
    val text: String,
    val buttonText: String,
    val isChecked: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // A null icon is written as 0 and read back as null; 0 is never a valid resource id, so no
        // real icon is lost.
        parcel.writeInt(iconRes ?: 0)
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeString(buttonText)
        // The flag goes as 1 or 0, and reading treats any non-zero value as true.
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AdviceItem> {
        /**
         * Null strings read from the parcel become empty strings.
         */
        override fun createFromParcel(parcel: Parcel): AdviceItem = AdviceItem(
            parcel.readInt(),
            parcel.readInt().takeIf { it != 0 },
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty(),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<AdviceItem?> = arrayOfNulls(size)
    }
}
