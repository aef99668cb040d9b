/*
 * A list row exposing its kind and that kind's ordinal.
 */
package ru.quarevio.android.wizard.impl.timetable.data

interface TimeTableListItem {
    val type : Type

    val typeOrdinal get() = type.ordinal

    enum class Type {
        TITLE,
        TIME_RANGE,
        TIME_SLOT
        ;

        companion object {
            /**
             * Throws for an unknown ordinal, such as 3.
             */
            fun fromOrdinal(type: Int) = Type.values().first { it.ordinal == type }
        }
    }
}
