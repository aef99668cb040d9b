package ru.quarevio.client.modules.rubricator.domain

import ru.quarevio.Provider2
import ru.quarevio.RequestExecutor
import ru.quarevio.Result2
import ru.quarevio.RubricatorListener
import ru.quarevio.RubricatorLoader
import ru.quarevio.RubricatorRequest
import ru.quarevio.client.objects.mainblocks.UpdateStrategy
import ru.quarevio.client.pushsendertags.PushSenderAddTagUseCase

class RubricatorInteractor(
        private val presenterProvider: Provider2<RubricatorListener>,
        private val requestExecutor: RequestExecutor,
        private val addTagUseCase: PushSenderAddTagUseCase
) : RubricatorLoader {

    /**
     * On success, the city and project names are passed to onFewProjectsExist.
     */
    override fun checkProjectsCount() {
        requestExecutor.execute(RubricatorRequest.CheckProjects) {
            // A failed project check is dropped without notifying the presenter.
            if (it is Result2.Success) {
                presenterProvider.get().onFewProjectsExist(it.value.cityName, it.value.projectNames)
            }
        }
    }

    override fun loadRubricator(forceUpdate: Boolean) {
        // Without forcing, the cached data is used and never refreshed.
        requestExecutor.execute(RubricatorRequest.Load(if (forceUpdate) UpdateStrategy.FORCE else UpdateStrategy.NEVER)) {
            when (it) {
                is Result2.Success -> {
                    // An empty cached rubricator is reloaded once with a forced update
                    if (it.value.isEmpty() && !forceUpdate) {
                        // The retry passes forceUpdate = true, so a second empty result is
                        // delivered to the presenter instead of looping.
                        loadRubricator(forceUpdate = true)
                    } else {
                        presenterProvider.get().onRubricatorLoaded(it.value)
                    }
                }
                is Result2.Failure -> {
                    presenterProvider.get().onRubricatorLoadingFailed(it.error)
                }
            }
        }
    }

    override fun sendTag(tag: String) {
        addTagUseCase.sendTag(tag)
    }

}
