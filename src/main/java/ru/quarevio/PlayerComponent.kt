/*
 * Builds the wizard player's objects by hand, each behind DoubleCheck, so one instance is made on
 * the first get() and reused after that. The router and presenter come first. The slide, map
 * suggest, common and state providers each wrap these, or the host's WizardDependencies, in an
 * anonymous implementation that the player's inner screens read. The context is read from the
 * fragment on each use, so nothing that needs it may be got before the fragment is attached, or
 * requireContext throws.
 */
package ru.quarevio

import android.content.Context
import dagger.internal.DoubleCheck
import javax.inject.Provider
import ru.quarevio.android.wizard.impl.player.domain.PlayerInteractor
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenter
import ru.quarevio.android.wizard.impl.player.router.PlayerRouterImpl
import ru.quarevio.android.wizard.impl.player.view.PlayerFragment
import ru.quarevio.permissionchecker.PermissionCheckerImpl

/**
 * The wizard player's graph: its presenter and router over the host's wizard dependencies and listener, and what
 * the player hands the screens inside it (the flat slide, the map suggest dialog, the dialogs, its state).
 */
class PlayerComponent(
    private val appComponentFactory: AppComponentFactory,
    private val moduleProvider: ModuleProvider,
    private val dependencies: WizardDependencies,
    private val host: WizardHost,
    private val fragment: PlayerFragment,
    private val moduleContext: ModuleContext,
) {
    private val context: Context get() = fragment.requireContext()

    /** The application's map view and geocoder, where it hands them out. */
    private val mapDependencies: WizardApplicationDependencies?
        get() = DependencyLocator.dependencies(context)[WizardApplicationDependencies::class.java] as? WizardApplicationDependencies

    /**
     * The presenter and the geo dependencies all get this same router instance.
     */
    val routerProvider: Provider<PlayerRouterImpl> = DoubleCheck.provider(Provider { PlayerRouterImpl() })

    val presenterProvider: Provider<PlayerPresenter> = DoubleCheck.provider(Provider {
        // The presenter uses the fragment as its screen, and its answers storage is the private
        // preferences file named by ANSWERS_STORAGE.
        PlayerPresenter(
            fragment, routerProvider.get(), PlayerInteractor(dependencies.tagsRepository()), moduleContext,
            host.playerNavigator(), AnswersStorage(context.getSharedPreferences(ANSWERS_STORAGE, Context.MODE_PRIVATE)),
            dependencies.errorHandler(),
        )
    })

    val slideModuleProvider: Provider<FlatSlideComponentDependencies> = DoubleCheck.provider(Provider {
        object : FlatSlideComponentDependencies {
            /**
             * The slide reports to the same presenter instance that the player's screen uses.
             */
            override fun requiredDependency(): PlayerViewListener = presenterProvider.get()

            override fun resourceProvider() = appComponentFactory.resourceProvider()

            override fun fileRepository() = appComponentFactory.fileRepository()

            override fun errorReporter() = dependencies.errorReporter()

            /**
             * The player passes no wizard callback to its slides.
             */
            override fun wizardCallback(): WizardCallback? = null

            override fun mapViewCallback() = mapDependencies?.mapViewCallback()

            /**
             * A new GeoDependencies is built on each call, unlike the provider's single object,
             * and the one router fills two of its parameters.
             */
            override fun geoDependencies() = GeoDependencies(
                context, PermissionCheckerImpl(context), routerProvider.get(), routerProvider.get(), mapSuggestCallback(),
            )
        }
    })

    val mapSuggestDependenciesProvider: Provider<MapSuggestComponentDependencies> = DoubleCheck.provider(Provider {
        object : MapSuggestComponentDependencies {
            override fun mapSuggestCallback() = this@PlayerComponent.mapSuggestCallback()

            override fun errorReporter() = dependencies.errorReporter()
        }
    })

    val commonComponentProvider: Provider<CommonComponent> = DoubleCheck.provider(Provider {
        object : CommonComponent {
            override fun errorHandler() = dependencies.errorHandler()
        }
    })

    val stateComponentProvider: Provider<StateComponent> = DoubleCheck.provider(Provider {
        object : StateComponent {
            override fun moduleContext() = moduleContext
        }
    })

    /**
     * The host's callback wins. The application's callback is used only when the host gives null,
     * and the result is null when neither has one or the application registers no
     * WizardApplicationDependencies.
     */
    private fun mapSuggestCallback(): WizardMapSuggestCallback? =
        dependencies.mapSuggestCallback() ?: mapDependencies?.mapSuggestCallback()

    companion object {
        /** Where the files answered in a session are kept until it ends. */
        const val ANSWERS_STORAGE = "wizard_answers"
    }
}
