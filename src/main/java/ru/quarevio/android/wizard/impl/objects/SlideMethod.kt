/*
 * Describes one action on a wizard slide: its kind, label, placement and an optional method
 * string. It is parcelled by writing both enums by constant name and then the two strings. Each
 * nested enum keeps a private string, which a companion extension function exposes.
 */
package ru.quarevio.android.wizard.impl.objects

import android.os.Parcel
import android.os.Parcelable

data class SlideMethod(
        val type: SlideMethodType,
        val label: String,
        val place: MethodPlace,
        val method: String? = null
) : Parcelable {

    enum class SlideMethodType {
        SUBMIT,
        RETURN,
        CLOSE,
        RESEND,
        CHANGE_PHONE,
        CUSTOM;

        /**
         * This is a var on an enum constant, so one value is shared by every use of that constant
         * in the process. setMethod overwrites it. writeToParcel does not write it, so a parcel
         * round-trip drops it.
         */
        var method: String? = null

        companion object {
            fun SlideMethodType.setMethod(method: String) {
                this.method = method
            }
        }
    }

    enum class MethodPlace(private val api: String) {
        BACK("Prev"),
        NEXT("Next"),
        CUSTOM("Custom");

        companion object {
            /**
             * The parcel stores the constant name, such as BACK, not this string, such as "Prev".
             */
            fun MethodPlace.getApi() = api
        }
    }

    companion object {
        @JvmField
        val CREATOR = SlideMethodCreator()
    }

    class SlideMethodCreator : Parcelable.Creator<SlideMethod> {
        /**
         * The read order must match writeToParcel: type, label, place, method. Enums are read by constant
         * name, so renaming a constant breaks parcels written earlier.
         */
        override fun createFromParcel(parcel: Parcel) =
                SlideMethod(
                        SlideMethodType.valueOf(parcel.readString()!!),
                        parcel.readString()!!,
                        MethodPlace.valueOf(parcel.readString()!!),
                        parcel.readString()
                )

        override fun newArray(size: Int) = arrayOfNulls<SlideMethod?>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(label)
        parcel.writeString(place.name)
        parcel.writeString(method)
    }
}
