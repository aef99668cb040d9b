package ru.quarevio

import androidx.fragment.app.Fragment
import javax.inject.Provider
import ru.quarevio.android.wizard.impl.timetable.presentation.TimeTablePresenter

class WizardRepositoryProvider(private val dependencies: WizardDependencies) : Provider<Any> {
    override fun get(): Any = dependencies.errorHandler()
}
