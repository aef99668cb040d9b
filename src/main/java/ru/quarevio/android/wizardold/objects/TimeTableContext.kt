package ru.quarevio.android.wizardold.objects

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the old time-table screen is opened with: the question and answer it picks slots for, the
 * day's range and step in minutes, the slots already chosen (positions) and the time-zone note.
 */
@Parcelize
class TimeTableContext(
    val questionId: String?,
    val answerId: String?,
    val title: String?,
    val start: Int,
    val end: Int,
    val step: Int,
    val selectedIds: List<Int>,
    val timeZone: String?,
) : Parcelable
