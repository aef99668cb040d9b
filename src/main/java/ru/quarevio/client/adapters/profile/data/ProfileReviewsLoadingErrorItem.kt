/*
 * Parcelable list item marking a failed reviews load for a profile, reported under the
 * REVIEWS_LOADING_ERROR view type together with the place the error belongs to. writeToParcel and
 * the nested creator must keep the same field order: the profileId string first, then the enum
 * constant's name, which createFromParcel turns back into a constant with valueOf.
 */
package ru.quarevio.client.adapters.profile.data

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.ActionItem

data class ProfileReviewsLoadingErrorItem(
    val profileId: String?,
    val errorPlaceType: ReviewsErrorPlaceType?
): ActionItem, Parcelable {

    override fun itemProfileId(): String? {
        return profileId
    }

    override fun viewType(): Int {
        return ProfileItemType.REVIEWS_LOADING_ERROR.viewType
    }

    override fun itemType(): ProfileItemType {
        return ProfileItemType.REVIEWS_LOADING_ERROR
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.profileId)
        // A null errorPlaceType makes the !! throw NullPointerException, so an item can only be
        // parcelled once it has a place type.
        dest.writeString(this.errorPlaceType!!.name)
    }

    enum class ReviewsErrorPlaceType {
        REVIEWS_HEADER,
        REVIEWS_LIST
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileReviewsLoadingErrorItem> = ProfileReviewsLoadingErrorItemCreator()
    }

    class ProfileReviewsLoadingErrorItemCreator: Parcelable.Creator<ProfileReviewsLoadingErrorItem> {
        override fun createFromParcel(source: Parcel): ProfileReviewsLoadingErrorItem {
            return ProfileReviewsLoadingErrorItem(
                source.readString(),
                ReviewsErrorPlaceType.valueOf(source.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ProfileReviewsLoadingErrorItem?> {
            return arrayOfNulls(size)
        }
    }
}
