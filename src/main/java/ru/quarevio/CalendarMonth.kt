package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

/**
 * One page of the calendar: the month starting at [date] (its first day), the indexes (from 0) of
 * its picked days and of the first day that can be picked.
 */
@Parcelize
data class CalendarMonth(val date: DateTime, val selectedDays: Set<Int>, val firstEnabledDay: Int = 0) : Parcelable
