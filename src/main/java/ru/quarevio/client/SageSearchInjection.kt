/*
 * Builds the sage search screen by hand. Search arguments come from the fragment's parcelable
 * params with fallbacks for a missing bundle, and the city comes from stored preferences. The
 * interactor reaches the presenter through a lambda over a late-initialised variable, since the
 * presenter is built after it. The fragment fills several roles at once, and the host activity
 * must be an ActivityRouter.
 */
package ru.quarevio.client

import ru.quarevio.ActivityRouter
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.BaseFragment
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.SageSearchAdapter
import ru.quarevio.SageSearchArgs
import ru.quarevio.SageSearchParams
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.modules.sagesearch.domain.SageSearchInteractor
import ru.quarevio.client.modules.sagesearch.presentation.SageSearchPresenter
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment
import ru.quarevio.client.repositories.dictionaries.DictionariesRepositoryImpl
import ru.quarevio.client.repository.rubricator.RubricatorRepositoryImpl
import ru.quarevio.client.repository.rubricator.datasource.remote.RubricatorRemoteDataSourceImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/**
 * Sets the sage search screen's presenter and adapter from what the application holds; the
 * activity that hosts the screen is its router. The screen owns its search field.
 */
internal fun MainApplication.inject(fragment: SageSearchFragment) {
    // The string-keyed getParcelable overload is deprecated on newer Android levels; the warning
    // is silenced, not avoided.
    @Suppress("DEPRECATION")
    val params = fragment.arguments?.getParcelable<SageSearchParams>(BaseFragment.ARG_PARAMS)
    val client = networkClient()
    val cities = PreferencesCityStorage(this)
    val lexical = lexicalPresenter()
    // Null errors are ignored; only real throwables reach the logger.
    val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(ErrorLogger::log)
        }
    }
    // With no params the query is empty and hint and pending service are null. The city id is null
    // when no city is stored. This screen always opens as an unrestricted dialog with no project
    // or profile.
    val args = SageSearchArgs(
        query = params?.query.orEmpty(),
        hint = params?.placeholder,
        projectId = null,
        profileId = null,
        cityId = cities.getCity()?.id,
        isDialog = true,
        isRestricted = false,
        pendingService = params?.serviceInfo,
    )
    // Must be assigned before the interactor calls its provider lambda, or that call throws.
    lateinit var presenter: SageSearchPresenter
    // The fragment is passed here and again to the presenter, filling separate roles in each.
    val interactor = SageSearchInteractor(
        { presenter },
        fragment,
        DictionariesRepositoryImpl(client, lexical, reporter),
        RubricatorRepositoryImpl(RubricatorRemoteDataSourceImpl(LegacyNetworkClient(client), cities)),
        cities,
        client,
    )
    val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
    }
    // The cast throws ClassCastException if the host activity is not an ActivityRouter. The
    // Analytics object overrides nothing.
    presenter = SageSearchPresenter(
        fragment, fragment.requireActivity() as ActivityRouter, interactor, args, fragment,
        AndroidResourceProvider(this), lexical, ErrorHandler { ErrorLogger.log(it) }, object : Analytics {}, tracker,
    )
    fragment.presenter = presenter
    fragment.adapter = SageSearchAdapter()
}
