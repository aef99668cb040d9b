package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the time table opens with: the question and answer it picks slots for, the slots and those already chosen. */
@Parcelize
data class TimeTableContext(
    val questionId: Int,
    val answerId: String?,
    val title: String?,
    val items: List<String>,
    val selectedAnswers: List<String>,
    val selectedSlot: String?
) : Parcelable
