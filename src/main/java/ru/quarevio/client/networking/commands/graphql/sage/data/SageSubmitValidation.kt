/*
 * Holds the result of a Sage submit validation: a success flag, error messages and an optional
 * error code. It can be serialized with kotlinx.serialization and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: success as an int, the string list, then a presence marker for the error code.
 */
package ru.quarevio.client.networking.commands.graphql.sage.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class SageSubmitValidation(
    val success: Boolean = false,
    val errors: List<String> = emptyList(),
    val errorCode: SageValidationErrorCode? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(if (success) 1 else 0)
            writeStringList(errors)
            // A null code writes only marker 0. A present code writes marker 1 and then its
            // constant name, so PSYCHOLOGY writes 1 followed by "PSYCHOLOGY".
            errorCode?.let {
                writeInt(1)
                writeString(it.name)
            } ?: run {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SageSubmitValidation> {
            override fun createFromParcel(parcel: Parcel): SageSubmitValidation {
                val success: Boolean
                val errors: List<String>
                val errorCode: SageValidationErrorCode?
                parcel.run {
                    success = readInt() != 0
                    errors = createStringArrayList()!!
                    // valueOf throws IllegalArgumentException if the parcelled name matches no
                    // current constant.
                    errorCode = if (readInt() != 0) SageValidationErrorCode.valueOf(readString()!!) else null
                }
                return SageSubmitValidation(success, errors, errorCode)
            }

            override fun newArray(size: Int): Array<SageSubmitValidation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
