/*
 * Collects the interactor's stream of main-block load states and mirrors each state onto the view.
 * Idle and failure states switch to the main dispatcher before touching the view and set the
 * shared errorShown flag. A loaded state is handed to handleBlocksLoaded without that switch.
 */
package ru.quarevio.client.modules.main.presentation

import kotlinx.coroutines.withContext
import ru.quarevio.DispatcherProvider
import ru.quarevio.MainBlocksLoadState
import ru.quarevio.MainBlockItem
import ru.quarevio.ViewActions
import ru.quarevio.shared.errortracker.data.ErrorView

private suspend fun MainPresenter.collectMainBlocks() {
    interactor.observeMainBlocks().collect { mainBlocks ->
        when {
            mainBlocks == MainBlocksLoadState.MainBlocksIdle -> {
                // View calls are moved onto the main dispatcher, whatever context the flow is
                // collected in.
                withContext(DispatcherProvider.main) {
                    ViewActions.withView(view) {
                        errorShown = false
                        it.showRefreshing(false)
                        it.updateToolbar(true, false)
                        it.showContent(true)
                        // In the idle state, two default-constructed items are shown in place of
                        // loaded blocks.
                        val mainListItems: MutableList<MainBlockItem> = mutableListOf(MainBlockItem(), MainBlockItem())
                        it.showItems(mainListItems, true)
                    }
                }
            }
            mainBlocks is MainBlocksLoadState.MainBlocksFailure -> {
                withContext(DispatcherProvider.main) {
                    ViewActions.withView(view) {
                        errorShown = true
                        it.showLoading(false)
                        it.updateToolbar(false, true)
                        it.showContent(false)
                        it.showError(createErrorData(mainBlocks.error, ErrorView.FULL_SCREEN))
                    }
                }
            }
            mainBlocks is MainBlocksLoadState.MainBlocksLoaded -> {
                handleBlocksLoaded(mainBlocks)
            }
        }
    }
}
