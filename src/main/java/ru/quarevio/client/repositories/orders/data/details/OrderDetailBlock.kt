/*
 * Defines a sealed set of order detail blocks that share an id, a title and an edit flag. Each
 * subclass carries a blockType that defaults to its own constant. Serialization of the whole
 * hierarchy is delegated to OrderDetailBlockSerializer. Only OrderCancelBlock can also be passed
 * through an Android Parcel, which writes and reads its fields in one fixed order.
 */
package ru.quarevio.client.repositories.orders.data.details

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import ru.quarevio.OrderDetailBlockSerializer

@Serializable(with = OrderDetailBlockSerializer::class)
sealed class OrderDetailBlock {

    abstract val id: Int
    abstract val title: String
    abstract val canEdit: Boolean

    /**
     * apiValue holds the exact string that findByApiValue matches against for each constant.
     */
    enum class OrderDetailBlockType(private val apiValue: String) {
        DEFAULT("Default"),
        FILE("File"),
        ORDER_CANCEL("OrderCancel"),
        SUBJECT("Subject");

        companion object {

            /**
             * Does a linear, case-sensitive scan over the constants. For example, "File" gives
             * FILE, while "file", an unknown string or null gives null.
             */
            fun findByApiValue(apiValue: String?): OrderDetailBlockType? {
                for (value in values()) {
                    if (value.apiValue == apiValue) {
                        return value
                    }
                }

                return null
            }
        }
    }

    /**
     * blockType defaults to FILE, so callers and the serializer may leave it out. The other
     * subclasses default the same way to their own constant.
     */
    @Serializable
    class FilesBlock(
        override val id: Int,
        override val title: String,
        override val canEdit: Boolean,
        val domain: String,
        val sessionId: String,
        val maxAvailableCount: Int,
        val maxFileSizeMB: Int,
        val maxFilesSizeMB: Int,
        val allowedFormats: List<String>,
        val fileTypes: List<OrderFileType>,
        val files: List<OrderFile>,
        val blockType: OrderDetailBlockType = OrderDetailBlockType.FILE
    ) : OrderDetailBlock()

    @Serializable
    class OrderCancelBlock(
        override val id: Int,
        override val title: String,
        override val canEdit: Boolean,
        val domain: String,
        val sessionId: String,
        val blockType: OrderDetailBlockType = OrderDetailBlockType.ORDER_CANCEL
    ) : OrderDetailBlock(), Parcelable {

        class OrderCancelBlockCreator : Parcelable.Creator<OrderCancelBlock> {
            /**
             * Reads values in exactly the order writeToParcel writes them: id, title, canEdit as
             * an int, domain, sessionId. The !! throws if a string slot holds null.
             */
            override fun createFromParcel(parcel: Parcel): OrderCancelBlock {
                return OrderCancelBlock(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<OrderCancelBlock?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        // blockType is not written; a block read back from a parcel is always ORDER_CANCEL
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeInt(if (canEdit) 1 else 0)
            parcel.writeString(domain)
            parcel.writeString(sessionId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrderCancelBlock> = OrderCancelBlockCreator()
        }
    }

    @Serializable
    class OrderSubjectsBlock(
        override val id: Int,
        override val title: String,
        override val canEdit: Boolean,
        val domain: String,
        val sessionId: String,
        val subject: String,
        val comment: String,
        val blockType: OrderDetailBlockType = OrderDetailBlockType.SUBJECT
    ) : OrderDetailBlock()

    @Serializable
    class DefaultBlock(
        override val id: Int,
        override val title: String,
        override val canEdit: Boolean,
        val domain: String,
        val sessionId: String,
        val items: List<OrderDetailDefaultBlockItem>,
        val blockType: OrderDetailBlockType = OrderDetailBlockType.DEFAULT
    ) : OrderDetailBlock()
}
