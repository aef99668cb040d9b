/*
 * Lists four loading phases and makes them Parcelable by writing the constant's name. Reading
 * falls back to PREPARE when the string is null or matches no constant, so an unknown value never
 * throws.
 */
package ru.quarevio.client.wizard.old

import android.os.Parcel
import android.os.Parcelable

internal enum class LoadingState : Parcelable {
    PREPARE, LOADING, DONE, FAILED;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LoadingState> {

        override fun createFromParcel(parcel: Parcel): LoadingState {
            var result = PREPARE
            try {
                parcel.readString()?.run {
                    valueOf(this).also { result = it }
                }
            } catch (ignored: IllegalArgumentException) {
            }
            return result
        }

        override fun newArray(size: Int): Array<LoadingState?> =
            arrayOfNulls(size)
    }
}
