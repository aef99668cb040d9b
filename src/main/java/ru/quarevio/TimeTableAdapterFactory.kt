/*
 * Supplies a new, empty TimeTableAdapter on each call to get.
 */
package ru.quarevio

import androidx.fragment.app.Fragment
import javax.inject.Provider
import ru.quarevio.android.wizard.impl.timetable.presentation.TimeTablePresenter

class TimeTableAdapterFactory(private val module: TimeTableModule, private val delegates: Provider<Any>, private val id: Int) : Provider<Any> {
    override fun get(): Any = TimeTableAdapter()
}
