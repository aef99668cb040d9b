/*
 * Loads the rubricator through the repository and passes each outcome to the listener, which is
 * fetched from presenterProvider at the moment the result arrives. A non-forced load reads with
 * the NEVER strategy first. If that result is empty or missing, it escalates once to a FORCE load.
 * The project-count check and tag sending are separate one-shot calls that the presenter triggers.
 */
package ru.quarevio.client.modules.rubricator.domain

import ru.quarevio.AnalyticsEvent
import ru.quarevio.ViewProvider
import ru.quarevio.client.repository.rubricator.RubricatorRepository as RequestExecutor
import ru.quarevio.LoadResult
import ru.quarevio.RubricatorListener
import ru.quarevio.RubricatorLoader
import ru.quarevio.CityUpdateRequest as RubricatorRequest
import ru.quarevio.client.objects.mainblocks.UpdateStrategy
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase

internal class RubricatorInteractor(
        private val presenterProvider: ViewProvider<RubricatorListener>,
        private val requestExecutor: RequestExecutor,
        private val addTagUseCase: PushSenderAddTagUseCase
) : RubricatorLoader {

    override fun checkProjectsCount() {
        requestExecutor.loadRubricatorData(RubricatorRequest.CheckProjects) {
            if (it is LoadResult.Success) {
                // Only a Success reaches the listener; a failed or empty project check is dropped
                // silently.
                presenterProvider.get().onFewProjectsExist(it.value.cityName, it.value.projectNames)
            }
        }
    }

    override fun loadRubricator(forceUpdate: Boolean) {
        // forceUpdate maps to the strategy: true gives FORCE, false gives NEVER.
        requestExecutor.loadRubricatorData(RubricatorRequest.RubricatorLoadRequest(if (forceUpdate) UpdateStrategy.FORCE else UpdateStrategy.NEVER)) {
            when (it) {
                is LoadResult.Success -> {
                    // An empty cached rubricator is reloaded once with a forced update
                    if (it.value.isEmpty() && !forceUpdate) {
                        // The retry passes true, so the recursion stops after one forced request.
                        loadRubricator(forceUpdate = true)
                    } else {
                        presenterProvider.get().onRubricatorLoaded(it.value)
                    }
                }
                is LoadResult.Failure -> {
                    presenterProvider.get().onRubricatorLoadingFailed(it.error)
                }
                // Nothing cached yet: loaded from the server as an empty cache would be.
                LoadResult.Empty -> if (!forceUpdate) loadRubricator(forceUpdate = true)
            }
        }
    }

    override fun sendTag(tag: String) {
        addTagUseCase.addTag(AnalyticsEvent.Message(tag))
    }

}
