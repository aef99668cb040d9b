package ru.quarevio.android.wizard.impl.views.calendar.month.items

import android.os.Parcelable

/**
 * Marks a parcelable month cell, whose Type gives its RecyclerView view type.
 */
interface MonthItem : Parcelable {

    enum class Type(val viewType: Int) {
        DAY(0),
        EMPTY_DAY(1);

        companion object
     }

    fun select()
 }
