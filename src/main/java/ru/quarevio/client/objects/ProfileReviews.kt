/*
 * Models one page of a profile's reviews: the owner, a total count, the page's reviews and a
 * cursor for the next page. Review and ReviewEditInfo implement Parcelable by hand. Each writes
 * its fields in a fixed order, and a matching constructor reads them back in that same order.
 * Nullable nested objects are written after an int marker, 0 for absent and 1 for present, and
 * lists are written after their size.
 */
package ru.quarevio.client.objects

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime
import ru.quarevio.Photo
import ru.quarevio.Price
import ru.quarevio.client.repositories.orders.data.PServiceInfo

data class ProfileReviews(
    val profileId: String,
    val name: String,
    val totalCount: Int,
    val reviews: List<Review>,
    val pageCursor: PageCursor
) {
    data class Review(
        val id: String,
        val type: ReviewType,
        val mark: String?,
        val name: String,
        val receivedDate: DateTime,
        val pServices: List<PServiceInfo>,
        val text: String?,
        val reply: String?,
        val photos: List<Photo>,
        val price: Price?,
        val statusText: String?,
        val editInfo: ReviewEditInfo?
    ) : Parcelable {
        /**
         * Reads fields in exactly the order writeToParcel writes them, so reordering either side
         * misaligns every later field. Fields read with !! throw if the parcel holds null there.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            ReviewType.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readSerializable() as DateTime,
            mutableListOf<PServiceInfo>().apply {
                // This is the size that writeToParcel writes first. For example, 2 means two
                // parcelables follow before the text string.
                val size = parcel.readInt()
                repeat(size) { add(parcel.readParcelable(Review::class.java.classLoader)!!) }
            },
            parcel.readString(),
            parcel.readString(),
            mutableListOf<Photo>().apply {
                val size = parcel.readInt()
                repeat(size) { add(parcel.readParcelable(Review::class.java.classLoader)!!) }
            },
            if (parcel.readInt() == 0) null else parcel.readParcelable(Price::class.java.classLoader),
            parcel.readString(),
            if (parcel.readInt() == 0) null else ReviewEditInfo.CREATOR.createFromParcel(parcel)
        )

        /**
         * Type is stored by enum name so the reader can restore it with valueOf, and the date is
         * written through Serializable.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(type.name)
            parcel.writeString(mark)
            parcel.writeString(name)
            parcel.writeSerializable(receivedDate)
            parcel.writeInt(pServices.size)
            for (service in pServices) {
                parcel.writeParcelable(service, flags)
            }
            parcel.writeString(text)
            parcel.writeString(reply)
            parcel.writeInt(photos.size)
            for (photo in photos) {
                parcel.writeParcelable(photo, flags)
            }
            if (price == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeParcelable(price, flags)
            }
            parcel.writeString(statusText)
            // ReviewEditInfo writes its fields inline without a class name, which is why the read
            // side calls its CREATOR directly.
            if (editInfo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                editInfo.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field of Review.
         */
        companion object CREATOR : Parcelable.Creator<Review> {
            override fun createFromParcel(parcel: Parcel): Review {
                return Review(parcel)
            }

            override fun newArray(size: Int): Array<Review?> {
                return arrayOfNulls(size)
            }
        }
    }

    enum class ReviewType(val value: String) {
        ORDER_MARK(value = "OrderMark"),
        WRITTEN_REVIEW(value = "WrittenReview");

        companion object
    }

    /**
     * ratingPosition orders marks from best to worst: FIVE is position 0 and ONE is position 4.
     */
    enum class Mark(val markValue: String, val ratingPosition: Int) {
        FIVE(markValue = "5", ratingPosition = 0),
        FOUR(markValue = "4", ratingPosition = 1),
        THREE(markValue = "3", ratingPosition = 2),
        TWO(markValue = "2", ratingPosition = 3),
        ONE(markValue = "1", ratingPosition = 4);

        companion object
    }

    /**
     * The defaults describe a first request: no next page is known, there is no cursor, and the
     * count is ITEMS_PER_PAGE (20).
     */
    data class PageCursor(
        val hasNext: Boolean = false,
        val after: String? = null,
        val count: Int = ITEMS_PER_PAGE
    )

    data class ReviewEditInfo(
        val url: String,
        val orderId: Long
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readLong()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
            parcel.writeLong(orderId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ReviewEditInfo> {
                override fun createFromParcel(parcel: Parcel): ReviewEditInfo {
                    return ReviewEditInfo(parcel)
                }

                override fun newArray(size: Int): Array<ReviewEditInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        const val ITEMS_PER_PAGE = 20
    }
}
