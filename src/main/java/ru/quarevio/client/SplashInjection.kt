/*
 * Fills the splash activity's fields one by one from the application and its component. Shared
 * pieces (network client, settings store, tracker, city repository, session) are built once and
 * handed to several fields and use cases, so they all see the same instances. The feature-flag
 * reader and the app-id holder read their sources on each call. Last, the class names of the
 * activities at the base and top of the app's tasks are collected.
 */
package ru.quarevio.client

import android.app.ActivityManager
import android.content.Context
import app.analytics.factory.HashHolder
import ru.quarevio.AppStartPrefs
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.FeatureToggles
import ru.quarevio.KeyValueStorage
import ru.quarevio.NewAppEnabled
import ru.quarevio.PreferenceKeys
import ru.quarevio.SettingsStore
import ru.quarevio.client.activities.splash.SplashActivity
import ru.quarevio.client.activities.splash.router.SplashRouterImpl
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.domain.usecases.SaveCityUseCase
import ru.quarevio.client.domain.usecases.profixtest.ProfiXReleaseTestUseCase
import ru.quarevio.client.repositories.city.internal.CityRepositoryImpl
import ru.quarevio.client.repositories.city.remote.CityRemoteDataSourceImpl
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase

/** Sets the splash's fields from what the application holds (the network engine, analytics, settings). */
fun MainApplication.inject(activity: SplashActivity) {
    val client = networkClient()
    val settings = appComponent.settingsStore()
    val tracker = appComponent.analyticsTracker()
    // This repository is shared by the activity's city store and the save-city use case.
    val cities = CityRepositoryImpl(appComponent.cityStorage(), CityRemoteDataSourceImpl(client)) {}
    val session = userSession
    // Each lookup goes to the component's feature config at call time; nothing is cached here.
    val keyValues = object : KeyValueStorage {
        override fun getBoolean(key: String) = appComponent.featureConfig().getBoolean(key)
    }
    // The id is read from userManager on each access, not captured once.
    val hash = object : HashHolder {
        override val id: String get() = userManager.appsFlyerId
    }
    val logger = object : common.Logger {
        override fun log(throwable: Throwable) = ErrorLogger.log(throwable)
    }
    val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(ErrorLogger::log)
        }
    }
    activity.authHandler = authHandler
    activity.networkClient = LegacyNetworkClient(client)
    activity.session = session
    activity.cityStore = cities
    activity.navigator = SplashRouterImpl(activity)
    activity.appPreferences = settings
    // Wraps the same settings store that appPreferences receives, so both see the same values.
    activity.startPrefs = object : AppStartPrefs {
        override val store: SettingsStore = settings
    }
    activity.eventTracker = tracker
    activity.errorMapper = ErrorHandler { ErrorLogger.log(it) }
    // Uses the same settings and city repository as the activity's own fields.
    activity.saveCityUseCase = SaveCityUseCase(
        settings, cities, {}, PushSenderAddTagUseCase(client, logger, hash, userManager), reporter,
    )
    activity.preferencesStorage = keyValues
    activity.profiXReleaseTestUseCase = ProfiXReleaseTestUseCase(
        session, keyValues, client, tracker, settings, commonParams,
        object : FeatureToggles {
            // On only when the stored value is exactly true; a missing or null entry counts as
            // off.
            override fun isEnabled() = settings[PreferenceKeys.NewAppEnabled] == true
        },
    )
    // The app's activities at the base and top of its tasks.
    activity.activityClassNames = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks
        .flatMap { listOfNotNull(it.taskInfo.baseActivity?.className, it.taskInfo.topActivity?.className) }
        .toSet()
}
