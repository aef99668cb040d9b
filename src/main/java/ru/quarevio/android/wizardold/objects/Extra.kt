/*
 * Carries a set of typed string parameters and moves it between components as a Parcelable. Extra
 * writes a count and then each Param as its type name followed by its value, and ExtraCreator
 * reads the same count and rebuilds each Param through ParamCreator, so both sides must keep that
 * order. Lookups go through findValueByType, while params exposes the same backing set for callers
 * that add to it.
 */
package ru.quarevio.android.wizardold.objects

import android.os.Parcel
import android.os.Parcelable

class Extra(private val _params: Set<Param> = mutableSetOf()): Parcelable {

    /**
     * Returns the value of the first Param whose type matches, or null if none does. Param
     * equality covers both type and value, so the set may hold two params of one type, e.g.
     * LATITUDE "1" and LATITUDE "2"; which one is returned then depends on the set's iteration
     * order.
     */
    fun findValueByType(type: Param.Type): String? {
        return _params.find { it.type == type }?.value
    }

    /** The params, for a caller that adds to them (the suggest screen adds a place's coordinates). */
    val params: MutableSet<Param> get() = _params as MutableSet<Param>

    override fun toString() = "Extra(_params=$_params)"

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        other as? Extra ?: return false
        return _params == other._params
    }

    override fun hashCode() = _params.hashCode()

    /**
     * Layout is an Int count, then two strings per Param; ExtraCreator relies on that count to
     * know how many Params to read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(_params.size)
        _params.forEach { it.writeToParcel(dest, 0) }
    }

    companion object {

        @JvmField val CREATOR = ExtraCreator()
    }

    class Param(val type: Type, val value: String): Parcelable {

        override fun toString() = "Param(key=$type, value=$value)"

        override fun describeContents() = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            other as? Param ?: return false
            if (type != other.type) {
                return false
            }
            if (value != other.value) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + value.hashCode()
            return result
        }

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(type.name)
            writeString(value)
        }

        companion object {

            @JvmField val CREATOR = ParamCreator()
        }

        class ParamCreator: Parcelable.Creator<Param> {

            override fun createFromParcel(source: Parcel) = source.run {
                Param(Type.valueOf(source.readString()!!), source.readString()!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<Param>(size)
        }

        enum class Type(val apiVal: String) {
            ICON("icon"),
            LATITUDE("coords.lat"),
            LONGITUDE("coords.lon"),
            TIME_SLOTS("slots"),
            UNKNOWN(""),
            ;

            companion object
        }
    }

    class ExtraCreator: Parcelable.Creator<Extra> {

        override fun createFromParcel(source: Parcel): Extra = source.run {
            val size = readInt()
            // A LinkedHashSet keeps the params in the order they were written.
            Extra(object: LinkedHashSet<Param>(size) {
                init {
                    for (i in 0 until size) {
                        add(Param.CREATOR.createFromParcel(source))
                    }
                }
            })
        }

        override fun newArray(size: Int) = arrayOfNulls<Extra>(size)
    }
}
