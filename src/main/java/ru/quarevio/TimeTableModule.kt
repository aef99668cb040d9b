package ru.quarevio

import androidx.fragment.app.Fragment
import javax.inject.Provider
import ru.quarevio.android.wizard.impl.timetable.presentation.TimeTablePresenter

/** The time-table screen's graph: its view, its host and the context it opened with. */
class TimeTableModule(val view: TimeTableView2, val callback: TimeTableCallback, val context: TimeTableContext)

class PresenterRouterFactory(private val module: TimeTableModule, private val id: Int) : Provider<Any> {
    override fun get(): Any = module
}

class PresenterContextFactory(private val module: TimeTableModule, private val id: Int) : Provider<Any> {
    override fun get(): Any = module.context
}

class PresenterResourcesFactory(private val module: TimeTableModule, private val id: Int) : Provider<Any> {
    override fun get(): Any = AndroidResourceProvider((module.view as Fragment).requireContext())
}

class WizardRepositoryProvider(private val dependencies: WizardDependencies) : Provider<Any> {
    override fun get(): Any = dependencies.errorHandler()
}

class WizardNetworkInfoProvider(private val dependencies: WizardDependencies) : Provider<Any> {
    override fun get(): Any = dependencies.tagsRepository()
}

class TimeTablePresenterFactory(
    private val router: Provider<Any>,
    private val context: Provider<Any>,
    private val resources: Provider<Any>,
    private val repository: Provider<Any>,
    private val networkInfo: Provider<Any>,
    private val id: Int
) : Provider<Any> {
    override fun get(): Any {
        val module = router.get() as TimeTableModule
        return TimeTablePresenter(
            module.view, module.callback, context.get() as TimeTableContext,
            resources.get() as ResourceProvider, repository.get() as ErrorHandler3
        )
    }
}

class AdapterDelegatesFactory(private val module: TimeTableModule, private val id: Int) : Provider<Any> {
    override fun get(): Any = module
}

class TimeTableAdapterFactory(private val module: TimeTableModule, private val delegates: Provider<Any>, private val id: Int) : Provider<Any> {
    override fun get(): Any = TimeTableAdapter()
}
