/*
 * Carries one footer action of a preset recommendation (its type plus optional text, link,
 * description and analytics id) and turns it into an Android Parcel and back. writeToParcel stores
 * the type by enum name and then the four strings, and CREATOR reads them back in that same order.
 */
package ru.quarevio.client.features.presetdetails.storage

import android.os.Parcel
import android.os.Parcelable

class PresetRecommendationFooterAction(
    val type: Type,
    val text: String?,
    val link: String?,
    val description: String?,
    val analyticsId: String?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes must match the reads in createFromParcel, because swapping two
     * writes would silently swap their values on restore.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(type.name)
        writeString(text)
        writeString(link)
        writeString(description)
        writeString(analyticsId)
    }

    enum class Type {
        ORDER,
        PERSONAL_DATA_CONFIRM;

        companion object
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PresetRecommendationFooterAction?> = object : Parcelable.Creator<PresetRecommendationFooterAction?> {

            override fun createFromParcel(parcel: Parcel): PresetRecommendationFooterAction {
                // The type is read first and decoded with valueOf, which throws if the string is
                // null or names no Type constant.
                return PresetRecommendationFooterAction(
                    Type.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<out PresetRecommendationFooterAction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
