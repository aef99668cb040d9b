/*
 * Wraps a list of settings and parcels it by hand. findSettingByType, getSetting and findByType
 * are the same lookup, which returns the first setting of the type or null, and items is the same
 * list.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.android.wizardold.objects.Setting

/** The settings of an old-wizard slide or question. */
class SlideSettings(val settings: List<Setting> = emptyList()) : Parcelable {

    fun findSettingByType(type: Setting.Type): Setting? = settings.find { it.type == type }

    fun getSetting(type: Setting.Type): Setting? = findSettingByType(type)

    fun findByType(type: Setting.Type): Setting? = findSettingByType(type)

    val items: List<Setting> get() = settings

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(settings.size)
        settings.forEach { it.writeToParcel(dest, 0) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SlideSettings> {
            // Reading mirrors writeToParcel: the count comes first, then Setting's creator reads
            // that many entries in order, so a change to one side must be made on the other.
            override fun createFromParcel(source: Parcel) =
                SlideSettings(List(source.readInt()) { Setting.CREATOR.createFromParcel(source) })
            override fun newArray(size: Int) = arrayOfNulls<SlideSettings>(size)
        }
    }
}
