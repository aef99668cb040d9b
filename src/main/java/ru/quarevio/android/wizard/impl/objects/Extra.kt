/*
 * Holds a set of typed key/value params and carries them across Android Parcels. writeToParcel
 * writes the param count, then each Param as its key's constant name followed by its value.
 * ExtraCreator reads the count and rebuilds that many Params through Param.CREATOR, so both sides
 * must keep the same order. Lookups scan the set for a param with the requested key.
 */
package ru.quarevio.android.wizard.impl.objects

import android.os.Parcel
import android.os.Parcelable

data class Extra(val _params: Set<Param> = mutableSetOf()) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = ExtraCreator()
    }

    class ExtraCreator : Parcelable.Creator<Extra> {
        override fun createFromParcel(parcel: Parcel): Extra {
            val paramsSize = parcel.readInt()
            // LinkedHashSet keeps the parcel order. Params equal in both key and value collapse
            // into one, so the set can end up smaller than paramsSize.
            val params: MutableSet<Param> = LinkedHashSet(paramsSize)
            for (i in 0 until paramsSize) {
                val param = Param.CREATOR.createFromParcel(parcel)
                params.add(param)
            }
            return Extra(params)
        }

        override fun newArray(size: Int): Array<Extra?> {
            return arrayOfNulls(size)
        }
    }

    data class Param(val key: Type, val value: String) : Parcelable {

        enum class Type(private val apiVal: String) {
            ICON("icon"),
            LATITUDE("coords.lat"), // координата широты
            LONGITUDE("coords.lon"), // координата долготы
            TIME_SLOTS("slots"), // слоты времени
            UNKNOWN("");

            companion object
        }

        companion object {
            @JvmField
            val CREATOR = ParamCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The key is written by constant name, not apiVal, so renaming a constant breaks
            // parcels written earlier.
            parcel.writeString(key.name)
            parcel.writeString(value)
        }

        class ParamCreator : Parcelable.Creator<Param> {
            override fun createFromParcel(parcel: Parcel): Param {
                // Type.valueOf throws IllegalArgumentException for a name that is not a constant,
                // and a null string fails on the non-null assertion.
                return Param(Type.valueOf(parcel.readString()!!), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Param?> {
                return arrayOfNulls(size)
            }
        }
    }

    /** The params, which a located suggestion adds its coordinates to. */
    val params: MutableSet<Param> get() = _params as MutableSet<Param>

    fun valueOf(type: Param.Type): String? = findValueByType(type)

    fun findValueByType(type: Param.Type): String? {
        // Returns null when no param has this key. If two params share a key with different
        // values, the first in iteration order wins.
        return _params.find { it.key == type }?.value
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val paramsSize = _params.size
        parcel.writeInt(paramsSize)
        _params.forEach {
            it.writeToParcel(parcel, flags)
        }
    }
}
