/*
 * Row kinds of the time-table list, with fromOrdinal turning an ordinal back into its Type.
 */
package ru.quarevio.android.wizardold.timetable.module.data

interface TimeTableListItem {

    val type: Type
    val viewType: Int

    enum class Type {
        TITLE,
        TIME_RANGE,
        TIME_SLOT;

        companion object {
            /**
             * An ordinal outside 0..2 throws NoSuchElementException.
             */
            fun fromOrdinal(ordinal: Int): Type = values().first { it.ordinal == ordinal }
        }
    }
}
