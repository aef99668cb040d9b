/*
 * A javax.inject Provider whose get returns the dependencies' tags repository on every call.
 */
package ru.quarevio

import androidx.fragment.app.Fragment
import javax.inject.Provider
import ru.quarevio.android.wizard.impl.timetable.presentation.TimeTablePresenter

class WizardNetworkInfoProvider(private val dependencies: WizardDependencies) : Provider<Any> {
    override fun get(): Any = dependencies.tagsRepository()
}
