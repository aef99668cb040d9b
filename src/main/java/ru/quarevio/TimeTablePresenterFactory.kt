/*
 * Builds a new TimeTablePresenter on each get: the module supplies the view and the callback, and
 * the other providers supply the context, the resources and the error handler.
 */
package ru.quarevio

import androidx.fragment.app.Fragment
import javax.inject.Provider
import ru.quarevio.android.wizard.impl.timetable.presentation.TimeTablePresenter

class TimeTablePresenterFactory(
    private val router: Provider<Any>,
    private val context: Provider<Any>,
    private val resources: Provider<Any>,
    private val repository: Provider<Any>,
    private val networkInfo: Provider<Any>,
    private val id: Int
) : Provider<Any> {
    override fun get(): Any {
        // Each provider must yield the type it is cast to, or get throws ClassCastException.
        val module = router.get() as TimeTableModule
        return TimeTablePresenter(
            module.view, module.callback, context.get() as TimeTableContext,
            resources.get() as ResourceProvider, repository.get() as ErrorHandler
        )
    }
}
