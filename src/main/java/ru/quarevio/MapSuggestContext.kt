package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.android.wizard.impl.objects.Answer

/**
 * What the map suggest dialog is opened with: the question it answers, the text it starts with, the question's
 * recent addresses and the region its searches keep to.
 */
class MapSuggestContext(
    val contextId: Int,
    val label: String?,
    val suggestItems: List<Answer.GeoAnswer>,
    val departurePoint: GeoSource?,
) : Parcelable {

    /** The question's id, which the analytics and the chosen address go with. */
    val sessionId: Int get() = contextId

    val initialSearchValue: String? get() = label

    /** The recent addresses shown before anything is typed. */
    val answers: List<Answer.GeoAnswer> get() = suggestItems

    /** The region that the searches keep to. */
    val recentKey: GeoSource? get() = departurePoint

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(contextId)
        dest.writeString(label)
        dest.writeTypedList(suggestItems)
        dest.writeParcelable(departurePoint as? Parcelable, flags)
    }

    companion object CREATOR : Parcelable.Creator<MapSuggestContext> {
        override fun createFromParcel(source: Parcel) = MapSuggestContext(
            source.readInt(),
            source.readString(),
            source.createTypedArrayList(Answer.GeoAnswer.CREATOR).orEmpty(),
            source.readParcelable(MapSuggestContext::class.java.classLoader) as? GeoSource,
        )

        override fun newArray(size: Int) = arrayOfNulls<MapSuggestContext>(size)
    }
}
