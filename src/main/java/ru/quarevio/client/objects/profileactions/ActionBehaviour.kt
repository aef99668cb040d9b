/*
 * Parcelable pair of a nullable label and a behaviour type. writeToParcel writes them as two
 * strings, label first, and CREATOR reads them back in that same order.
 */
package ru.quarevio.client.objects.profileactions

import android.os.Parcel
import android.os.Parcelable

class ActionBehaviour(
    val label: String?,
    val type: ActionBehaviourType
) : Parcelable {
    enum class ActionBehaviourType {
        CHAT,
        MSNGR,
        NAVIGATION;

        companion object
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(label)
            writeString(type.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<ActionBehaviour> {
        /**
         * The type travels by its enum name, so renaming a constant breaks parcels already
         * written. valueOf throws on an unknown name, and the !! throws on a null one.
         */
        override fun createFromParcel(parcel: Parcel) = ActionBehaviour(
            parcel.readString(),
            ActionBehaviourType.valueOf(parcel.readString()!!),
        )

        override fun newArray(size: Int): Array<ActionBehaviour?> = arrayOfNulls(size)
    }
}
