/*
 * Holds a list of typed info entries and lets the list travel through an Android Parcel. The outer
 * class writes the entry count and then each Info in turn. Its Parcel constructor reads that count
 * and rebuilds the same number of Info objects, so the read order must match the write order
 * exactly. Each Info writes its type by enum name, then its nullable content, then its
 * experiences, counted the same way.
 */
package ru.quarevio.client.repositories.profiles.data

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.Experience

data class ProfileAssembledInfo(val list: List<Info>) : Parcelable {
  /**
   * Returns the first entry with the given type, or null if none matches; any later entries with
   * that type are never returned.
   */
  fun findInfo(type: Type) = list.find { it.type == type }

  data class Info(
    val type: Type,
    val content: String?,
    val experienceList: List<Experience>
  ) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them; a type name with no matching
     * constant makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
      Type.valueOf(parcel.readString()!!),
      parcel.readString(),
      List(parcel.readInt()) { Experience.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(type.name)
      parcel.writeString(content)
      parcel.writeInt(experienceList.size)
      for (experience in experienceList) {
        experience.writeToParcel(parcel, flags)
      }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Info> {
      override fun createFromParcel(parcel: Parcel) = Info(parcel)
      override fun newArray(size: Int) = arrayOfNulls<Info?>(size)
    }
  }

  enum class Type {
    UGC, INFO, LISTING_INFO, UNKNOWN;

    companion object
  }

  // region Parcelable boilerplate
  constructor(parcel: Parcel) : this(List(parcel.readInt()) { Info.CREATOR.createFromParcel(parcel) })
  override fun describeContents() = 0
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(list.size)
    for (info in list) {
      info.writeToParcel(dest, flags)
    }
  }

  companion object CREATOR : Parcelable.Creator<ProfileAssembledInfo> {
    override fun createFromParcel(parcel: Parcel) = ProfileAssembledInfo(parcel)
    override fun newArray(size: Int) = arrayOfNulls<ProfileAssembledInfo?>(size)
  }
  // endregion
}
