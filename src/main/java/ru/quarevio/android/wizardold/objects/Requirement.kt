/*
 * Holds whether an answer is required plus a map of check types to their string arguments, and
 * parcels both. The map goes out as a count followed by name/value string pairs, and
 * RequirementCreator reads the pairs back into a LinkedHashMap, so entry order survives the trip.
 */
package ru.quarevio.android.wizardold.objects

import android.os.Parcel
import android.os.Parcelable

class Requirement(val isRequired: Boolean, val checks: MutableMap<CheckType, String>): Parcelable {

    override fun toString() = "Requirement(isRequired=$isRequired, checks=$checks)"

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        other as? Requirement ?: return false
        if (isRequired != other.isRequired) {
            return false
        }
        if (checks != other.checks) {
            return false
        }
        return true
    }

    /**
     * Example: isRequired true with empty checks gives 31 * 1 + 0 = 31, since an empty map hashes
     * to 0.
     */
    override fun hashCode(): Int {
        var result = if (isRequired) 1 else 0
        result = 31 * result + checks.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(if (isRequired) 1 else 0)
        writeInt(checks.size)
        checks.forEach {
            writeString(it.key.name)
            writeString(it.value)
        }
    }

    companion object {

        @JvmField val CREATOR = RequirementCreator()
    }

    class RequirementCreator: Parcelable.Creator<Requirement> {

        override fun createFromParcel(source: Parcel) = source.run {
            val isRequired = readInt() != 0
            val checks = with(readInt()) {
                val hashMap = LinkedHashMap<CheckType, String>(this)
                0.until(this).forEach {
                    // CheckType.valueOf throws IllegalArgumentException if a name has no constant;
                    // the key is read before its value, matching writeToParcel.
                    hashMap[CheckType.valueOf(readString()!!)] = readString()!!
                }
                hashMap
            }
            Requirement(isRequired, checks)
        }

        override fun newArray(size: Int) = arrayOfNulls<Requirement>(size)
    }

    enum class CheckType(val apiVal: String) {
        REQUIRED("required"),
        REQUIRED_FREE_INPUT("requiredFreeInput"),
        UNDEFINED("");

        companion object
    }
}
