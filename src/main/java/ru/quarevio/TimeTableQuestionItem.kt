package ru.quarevio

import ru.quarevio.android.wizardold.objects.TimeTableContext

/** One answer (a day) of a time-table question: whether slots are chosen and their ranges as text. */
class TimeTableQuestionItem(val id: String, val name: String, val selected: Boolean, val selectedText: String)
