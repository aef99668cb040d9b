/*
 * Parcelable loading status written as its constant name; reading a name with no matching constant
 * yields PREPARE instead of throwing.
 */
package ru.quarevio.android.wizardold.objects

import android.os.Parcel
import android.os.Parcelable

enum class LoadingState: Parcelable {
    PREPARE,
    LOADING,
    DONE,
    FAILED,
    ;


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(name)
    }

    companion object {

        @JvmField val CREATOR = LoadingStateCreator()
    }

    class LoadingStateCreator: Parcelable.Creator<LoadingState> {

        override fun createFromParcel(source: Parcel) = source.run {
            val name = readString()!!
            // valueOf throws IllegalArgumentException for an unknown name, which is caught here; a
            // null name still fails at the !! before this.
            try {
                LoadingState.valueOf(name)
            } catch (ex: IllegalArgumentException) {
                LoadingState.PREPARE
            }
        }

        override fun newArray(size: Int) = arrayOfNulls<LoadingState>(size)
    }
}
