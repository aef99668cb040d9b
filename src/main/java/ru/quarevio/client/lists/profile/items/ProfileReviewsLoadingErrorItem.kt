/*
 * A profile list row marking a failed reviews load, tagged with where the failure shows. It writes
 * itself to a Parcel as two strings, the profile id and then the place enum's name. CREATOR reads
 * them back in that order.
 */
package ru.quarevio.client.lists.profile.items

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.ProfileItem

internal data class ProfileReviewsLoadingErrorItem(
    override val profileId: String,
    val errorPlaceType: ReviewsErrorPlaceType
) : ProfileItem {

    override fun getType() = ProfileItemType.REVIEWS_LOADING_ERROR

    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel. The enum goes by name, so renaming a constant
     * makes valueOf throw for data written under the old name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(profileId)
        .also { dest.writeString(errorPlaceType.name) }

    enum class ReviewsErrorPlaceType {
        REVIEWS_HEADER, REVIEWS_LIST
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileReviewsLoadingErrorItem> {

            override fun createFromParcel(source: Parcel) = ProfileReviewsLoadingErrorItem(
                profileId = source.readString()!!,
                errorPlaceType = ReviewsErrorPlaceType.valueOf(source.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<ProfileReviewsLoadingErrorItem>(size)
        }
    }

}
