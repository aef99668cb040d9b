/*
 * A profile list title row: profile id, text and a TitleStyle that bundles a text size resource, a
 * colour resource and a Typeface style. The row parcels as three strings in order (id, title,
 * style name), and CREATOR reads them back in the same order.
 */
package ru.quarevio.client.lists.profile.items

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import ru.quarevio.ProfileItem
import ru.quarevio.client.R

internal data class ProfileTitleItem(
    override val profileId: String,
    val title: String,
    val style: TitleStyle
): ProfileItem {

    override fun getType() = ProfileItemType.TITLE

    override fun describeContents() = 0

    /**
     * The field order must match createFromParcel exactly, or the strings land in the wrong
     * fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(profileId)
        .also { dest.writeString(title) }
        .also { dest.writeString(style.name) }

    /**
     * Each style fixes size, colour and weight together. LISTING is normal weight with listing
     * colour and size. PROFILE is bold black with the profile size.
     */
    enum class TitleStyle(
        @DimenRes  private val textSizeRes: Int,
        @ColorRes private val textColorRes: Int,
        private val typeface: Int
    ) {

        LISTING(
            textSizeRes = R.dimen.profile_list_title_listing_text_size,
            textColorRes = R.color.profile_list_title_listing_color,
            typeface = Typeface.NORMAL
        ),
        PROFILE(
            textSizeRes = R.dimen.profile_list_title_profile_text_size,
            textColorRes = R.color.black,
            typeface = Typeface.BOLD
        );

        @DimenRes fun getTextSizeRes() = textSizeRes

        @ColorRes fun getTextColorRes() = textColorRes

        /**
         * Returns a Typeface style constant such as Typeface.BOLD, not a Typeface object.
         */
        fun getTypefaceStyle() = typeface

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileTitleItem> {

            // Any missing string fails on !!, and an unknown style name makes valueOf throw
            // IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel) = ProfileTitleItem(
                profileId = parcel.readString()!!,
                title = parcel.readString()!!,
                style = TitleStyle.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<ProfileTitleItem>(size)
        }
    }

}
