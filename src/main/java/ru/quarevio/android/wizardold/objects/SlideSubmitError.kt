/*
 * Describes an error reported when a slide is submitted, with every field nullable, and parcels
 * it. Strings are written directly, while level is written as a 1/0 presence flag followed by its
 * name only when present, because Level.valueOf needs a non-null name. The creator reads the same
 * sequence in argument order.
 */
package ru.quarevio.android.wizardold.objects

import android.os.Parcel
import android.os.Parcelable

class SlideSubmitError(val type: String?,
                       val questionId: String?,
                       val level: Level?,
                       val message: String?): Parcelable {

    override fun toString() = "SlideSubmitError(type=$type, questionId=$questionId, level=$level, message=$message)"

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        other as? SlideSubmitError ?: return false
        if (type != other.type) {
            return false
        }
        if (questionId != other.questionId) {
            return false
        }
        if (level != other.level) {
            return false
        }
        if (message != other.message) {
            return false
        }
        return true
    }

    /**
     * Uses Kotlin's nullable hashCode, so a null field contributes 0; with all four fields null
     * the result is 0.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + questionId.hashCode()
        result = 31 * result + level.hashCode()
        result = 31 * result + message.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(type)
        writeString(questionId)
        if (level != null) {
            writeInt(1)
            writeString(level.name)
        } else {
            writeInt(0)
        }
        writeString(message)
    }

    companion object {

        @JvmField val CREATOR = SlideSubmitErrorCreator()
    }

    enum class Level(val apiValue: String) {
        ERROR("error"),
        INFO("info"),
        WARNING("warning");

        companion object {

            /**
             * JvmStatic lets Java call this as a static method on Level; it returns apiValue.
             */
            @JvmStatic
            fun toApiValue(anEnum: Level) = anEnum.apiValue
        }
    }

    class SlideSubmitErrorCreator: Parcelable.Creator<SlideSubmitError> {

        /**
         * Kotlin evaluates the arguments left to right, so the reads happen in write order: type,
         * questionId, flag, optional level name, message.
         */
        override fun createFromParcel(source: Parcel) = source.run {
            SlideSubmitError(readString(), readString()
                    , if (readInt() != 0) Level.valueOf(readString()!!) else null
                    , readString())
        }

        override fun newArray(size: Int) = arrayOfNulls<SlideSubmitError>(size)
    }
}
