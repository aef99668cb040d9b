package ru.quarevio

import androidx.fragment.app.Fragment
import javax.inject.Provider
import ru.quarevio.android.wizard.impl.timetable.presentation.TimeTablePresenter

/** The time-table screen's graph: its view, its host and the context it opened with. */
class TimeTableModule(val view: TimeTableScreenView, val callback: TimeTableCallback, val context: TimeTableContext)
