/*
 * Parcelable title row for a profile list, shown under the TITLE view type. Its style picks the
 * text size, color and typeface used to draw the title. Parcel order is profileId, title, then the
 * style constant's name, and createFromParcel reads them back in that same order.
 */
package ru.quarevio.client.adapters.profile.data

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import ru.quarevio.ActionItem
import ru.quarevio.client.R

data class ProfileTitleItem(
    val profileId: String?,
    val title: String?,
    val style: TitleStyle?
) : ActionItem, Parcelable {

    override fun itemProfileId(): String? {
        return profileId
    }

    override fun viewType(): Int {
        return ProfileItemType.TITLE.viewType
    }

    override fun itemType(): ProfileItemType {
        return ProfileItemType.TITLE
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.profileId)
        dest.writeString(this.title)
        // A null style throws NullPointerException here, while a null title is written as is and
        // read back as null.
        dest.writeString(this.style!!.name)
    }

    /**
     * textSizeRes and textColorRes are resource ids that still have to be resolved; typeface holds
     * a Typeface style constant such as NORMAL or BOLD, not a Typeface object.
     */
    enum class TitleStyle(
        @DimenRes val textSizeRes: Int,
        @ColorRes val textColorRes: Int,
        val typeface: Int
    ) {
        LISTING(R.dimen.text_small, R.color.pr_grey_7, Typeface.NORMAL),
        PROFILE(R.dimen.text_big, R.color.text_dark, Typeface.BOLD)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileTitleItem> = ProfileTitleItemCreator()
    }

    class ProfileTitleItemCreator: Parcelable.Creator<ProfileTitleItem> {
        override fun createFromParcel(source: Parcel): ProfileTitleItem {
            return ProfileTitleItem(
                source.readString(),
                source.readString(),
                TitleStyle.valueOf(source.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ProfileTitleItem?> {
            return arrayOfNulls(size)
        }

    }

}
