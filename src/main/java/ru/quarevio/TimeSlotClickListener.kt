package ru.quarevio

import ru.quarevio.android.wizardold.timetable.module.presentation.view.holders.TimeSlotHolder

/** Hears taps on a slot of the old time table: the slot holder's listener, under the presenter's name. */
interface TimeSlotClickListener : TimeSlotHolder.SlotClickListener
