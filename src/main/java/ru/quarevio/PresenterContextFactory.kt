/*
 * Gives the TimeTableModule's context each time get() is called, typed as Any.
 */
package ru.quarevio

import androidx.fragment.app.Fragment
import javax.inject.Provider
import ru.quarevio.android.wizard.impl.timetable.presentation.TimeTablePresenter

class PresenterContextFactory(private val module: TimeTableModule, private val id: Int) : Provider<Any> {
    override fun get(): Any = module.context
}
