package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.android.wizard.impl.objects.ErrorLevel

/** A rule a question's answer must pass, with the message shown when it fails. */
sealed class QuestionError(val message: String) : Parcelable {

    /** The API's checks all block the slide. */
    val level: ErrorLevel get() = ErrorLevel.ERROR

    /** The question needs an answer. */
    class Required(message: String) : QuestionError(message)

    /** A chosen variant with free entry needs its text. */
    class InputRequired(message: String) : QuestionError(message)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (this is Required) 0 else 1)
        dest.writeString(message)
    }

    override fun equals(other: Any?) = other is QuestionError && other.javaClass == javaClass && other.message == message

    override fun hashCode() = javaClass.hashCode() * 31 + message.hashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuestionError> = object : Parcelable.Creator<QuestionError> {
            override fun createFromParcel(source: Parcel): QuestionError {
                val kind = source.readInt()
                val message = source.readString()!!
                return if (kind == 0) Required(message) else InputRequired(message)
            }

            override fun newArray(size: Int) = arrayOfNulls<QuestionError>(size)
        }
    }
}

/** A question's check is one of its [QuestionError] rules. */
typealias Check = QuestionError
