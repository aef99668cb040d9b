/*
 * Wires the specialists' listing fragment around one profiles repository per application, cached
 * in a weak map. Each injection builds a new profile repository, interactor, presenter and adapter
 * around that shared repository. Errors go to the app's error tracker when it is an ErrorHandler
 * and otherwise straight to ErrorLogger. The adapter is made from the presenter, so the presenter
 * has to be assigned first.
 */
package ru.quarevio.client

import android.content.Context
import java.util.WeakHashMap
import ru.quarevio.Analytics
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ChildRouter
import ru.quarevio.CommandCallbackClient
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.LexicalPresenter
import ru.quarevio.ListItemMapper
import ru.quarevio.ListingAdapter
import ru.quarevio.ListingArgs
import ru.quarevio.ListingProfileDetailsSource
import ru.quarevio.ListingRemoteSource
import ru.quarevio.ProfileItemsFactory
import ru.quarevio.ProfileRepositoryImpl
import ru.quarevio.SettingsListingLocalCache
import ru.quarevio.client.domain.usecases.profile.PerformProfileActionUseCase
import ru.quarevio.client.modules.listing.domain.ListingInteractor
import ru.quarevio.client.modules.listing.presentation.ListingPresenter
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment
import ru.quarevio.client.modules.listing.presentation.view.ListingNavigator
import ru.quarevio.client.repositories.profiles.internal.ProfilesRepositoryImpl
import ru.quarevio.client.repositories.profiles.local.ProfilesLocalDataSourceImpl
import ru.quarevio.client.repositories.profiles.remote.ProfilesRemoteDataSourceImpl
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/** The app's one profiles store: every listing reads and pages through the same cache. */
private val profileStores = WeakHashMap<MainApplication, ListingRemoteSource>()

/**
 * getOrPut builds the repository on the first call for an application and returns the same one
 * afterwards; the weak key lets the entry go once the application object is collected.
 */
internal fun MainApplication.listingProfiles(): ListingRemoteSource = profileStores.getOrPut(this) {
    val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(ErrorLogger::log)
        }
    }
    // Built once per application with a fresh remote and local data source pair; its errors are
    // only logged.
    ProfilesRepositoryImpl(PreferencesSettingsStore(this), ProfilesRemoteDataSourceImpl(CommandCallbackClient(networkClient())), ProfilesLocalDataSourceImpl(), reporter)
}

/**
 * Sets the specialists' listing's presenter and adapter from what the application holds: the
 * listing reads the profiles store and the viewed profiles kept in the settings, and leaves
 * through the activity that hosts it.
 */
internal fun MainApplication.inject(fragment: ListingFragment, args: ListingArgs) {
    val client = networkClient()
    val settings = PreferencesSettingsStore(this)
    // The interactor receives this one instance twice: directly and wrapped as the details source.
    val profiles = listingProfiles()
    val logger = object : common.Logger {
        override fun log(throwable: Throwable) = ErrorLogger.log(throwable)
    }
    val hash = object : app.analytics.factory.HashHolder {
        // A getter, so the user manager's id is read on each use and not when the listing is
        // wired.
        override val id: String get() = userManager.appsFlyerId
    }
    val chats = appComponent.chatDependencies().chatApi()
    val repository = ProfileRepositoryImpl(
        profiles, chats, userSession, client, PreferencesCityStorage(this), getSharedPreferences("profile", Context.MODE_PRIVATE),
    )
    val interactor = ListingInteractor(
        profiles,
        userSession,
        SettingsListingLocalCache(settings),
        PerformProfileActionUseCase(chats, client),
        ListingProfileDetailsSource(profiles),
        settings,
        PushSenderAddTagUseCase(client, logger, hash, userManager),
        repository,
    )
    val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
    }
    // When the app's error tracker does not implement ErrorHandler, a handler that only logs
    // through ErrorLogger is used.
    val errors = appComponent.errorTracker() as? ErrorHandler ?: ErrorHandler(ErrorLogger::log)
    // The child router argument is null whenever the host activity is not a ChildRouter.
    fragment.presenter = ListingPresenter(
        fragment,
        ListingNavigator(fragment, args),
        interactor,
        fragment.activity as? ChildRouter,
        args,
        AndroidResourceProvider(this),
        lexicalPresenter(),
        appComponent.analytics(),
        tracker,
        ListItemMapper(ProfileItemsFactory(AndroidResourceProvider(this))),
        errors,
    )
    // This must follow the presenter assignment above, because the adapter reads
    // fragment.presenter when it is built.
    fragment.adapter = ListingAdapter(fragment.presenter)
}
