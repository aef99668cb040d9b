/*
 * Provides the flat slide's presenter. It takes the view, context, scope and services from their
 * providers, and the player, wizard callback and geo dependencies from the player's dependencies.
 */
package ru.quarevio

import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/** Makes the flat slide's presenter over its fragment, which is the slide's view. */
class FlatSlidePresenterFactory(
    private val view: Provider<out FlatSlideView>,
    private val player: FirstPresenterDependencyProvider,
    private val resourceProvider: Provider<ResourceProvider>,
    private val context: Provider<FlatSlideContext>,
    private val scope: Provider<CoroutineScope>,
    private val fileRepository: Provider<FileRepository>,
    private val errorReporter: Provider<ErrorReporter>
) : Provider<FlatSlidePresenter> {
    /**
     * Each call builds a new presenter. A null geoDependencies leaves geo and map choice questions
     * without controllers.
     */
    override fun get(): FlatSlidePresenter = FlatSlidePresenter(
        view.get(), context.get(), player.get(), resourceProvider.get(), fileRepository.get(), errorReporter.get(),
        player.wizardCallback(), scope.get(), player.geoDependencies()
    )
}
