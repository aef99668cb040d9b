/*
 * Pairs an optional label with a behaviour type and parcels both: the label first, then the type
 * by enum name. The Parcel constructor reads them back in that same order.
 */
package ru.quarevio.client.repositories.profiles.data.profileactions

import android.os.Parcel
import android.os.Parcelable

class ActionBehaviour(val label: String?, val type: ActionBehaviourType) : Parcelable{

  /**
   * The stored type name must be non-null and match a constant, or reading fails.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    ActionBehaviourType.valueOf(parcel.readString()!!)
  )

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(label)
    parcel.writeString(type.name)
  }

  companion object CREATOR : Parcelable.Creator<ActionBehaviour> {
    override fun createFromParcel(parcel: Parcel): ActionBehaviour {
      return ActionBehaviour(parcel)
    }

    override fun newArray(size: Int): Array<ActionBehaviour?> {
      return arrayOfNulls(size)
    }
  }

  enum class ActionBehaviourType{
    CHAT,
    MSNGR,
    NAVIGATION;

    companion object
  }
}
