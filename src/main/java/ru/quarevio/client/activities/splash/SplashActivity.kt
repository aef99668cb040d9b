/*
 * Decides where the app goes on launch. onCreate first checks a release test and a one-time
 * forced-return flag, then requestAppStartCommand fetches version info and may show an update
 * dialog. After that, saveCityPhone refreshes the stored city's phone, checkStartupState starts a
 * background task and routes, and start opens AppActivity, resolving a city by IP when none is
 * saved. The lateinit fields are filled by inject at the top of onCreate. latestVersionInfo
 * carries the last update dialog's data so onStart can show it again.
 */
package ru.quarevio.client.activities.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import ru.quarevio.AbTestManager
import ru.quarevio.ActivityLauncher
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AppActivityParams
import ru.quarevio.AppInfo
import ru.quarevio.SplashNavigator
import ru.quarevio.AppStartErrorHandler
import ru.quarevio.AppStartPrefs
import rx.Observable
import ru.quarevio.AuthHandler
import rx.schedulers.Schedulers
import ru.quarevio.City
import ru.quarevio.CoroutineScopeWrapper
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.FeatureToggles
import ru.quarevio.FragmentHost
import ru.quarevio.GeoIpResponse
import ru.quarevio.IndexedRunnable
import rx.android.schedulers.AndroidSchedulers
import ru.quarevio.NavigationResult
import ru.quarevio.PreferenceKeys
import ru.quarevio.KeyValueStorage
import ru.quarevio.CityRepository
import ru.quarevio.SettingsStore
import ru.quarevio.StartupResultHandler
import ru.quarevio.StartupSource
import ru.quarevio.StartupTask
import ru.quarevio.StoreIntentBuilder
import ru.quarevio.UserSession
import ru.quarevio.CityByIpPopupDeclinedTime
import ru.quarevio.CityDetectedByIp
import ru.quarevio.ForceReturnToOldAppDialogShown
import ru.quarevio.LastUpdateAskedTime
import ru.quarevio.NewAppEnabled
import ru.quarevio.OtherCountryWarningAccepted
import ru.quarevio.client.MainApplication
import ru.quarevio.client.inject
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.domain.usecases.SaveCityUseCase
import ru.quarevio.client.domain.usecases.profixtest.ProfiXReleaseTestUseCase
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.objects.IntentWrapper
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.repositories.city.remote.commands.GetCityPhoneCommand
import ru.quarevio.client.repositories.city.remote.commands.GetGeoByIpCommand
import ru.quarevio.shared.clickhouse.data.AppUpdateType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.ErrorType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.network.version.VersionInfo

class SplashActivity : AppCompatActivity(), ActivityLauncher, FragmentHost {

    /**
     * Returns the same navigator object under the router name that one of the implemented
     * interfaces requires.
     */
    override val router: NavigationResult
        get() = navigator

    /**
     * This and the other lateinit fields are assigned by inject in onCreate; reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var authHandler: AuthHandler

    lateinit var networkClient: LegacyNetworkClient

    lateinit var session: UserSession

    lateinit var cityStore: CityRepository

    lateinit var navigator: SplashNavigator

    lateinit var dependencies: AbTestManager

    lateinit var appPreferences: SettingsStore

    lateinit var startPrefs: AppStartPrefs

    lateinit var eventTracker: AnalyticsTracker

    lateinit var errorMapper: ErrorHandler

    lateinit var featureFlags: Analytics

    lateinit var saveCityUseCase: SaveCityUseCase

    lateinit var appInfo: AppInfo

    lateinit var preferencesStorage: KeyValueStorage

    lateinit var profiXReleaseTestUseCase: ProfiXReleaseTestUseCase

    lateinit var settingsStore: FeatureToggles

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, and
     * Dispatchers.Main makes launched blocks run on the main thread unless they switch context.
     */
    private val scopeWrapper = CoroutineScopeWrapper { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    private var restartPending = false
    /**
     * Read by routeToNextScreen to decide whether the full routing applies, so it must be set
     * before that method runs.
     */
    lateinit var activityClassNames: Set<String>
    /**
     * Set only by applyVersionInfo; once non-null, every onStart shows the update dialog again,
     * for example when the user returns from the store.
     */
    private var latestVersionInfo: VersionInfo? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        (application as MainApplication).inject(this)
        super.onCreate(savedInstanceState)

        val forceReturnToOldApp = preferencesStorage.getBoolean("force_return_to_old_app")
        // The stored value must be a Boolean; the cast fails for anything else.
        val forceReturnToOldAppDialogShown = appPreferences[PreferenceKeys.ForceReturnToOldAppDialogShown] as Boolean

        // The branches are exclusive and checked in order: the release test wins, then the
        // one-time forced return, otherwise the normal start.
        scopeWrapper.launch {
            val isProfiXReleaseActive = profiXReleaseTestUseCase.shouldOpenProfiX()
            if (isProfiXReleaseActive) {
                // In this branch no version check or routing is started from here; only the
                // runnable is posted to the main looper.
                Handler(mainLooper).post(IndexedRunnable(this@SplashActivity, 3))
            } else if (forceReturnToOldApp && !forceReturnToOldAppDialogShown) {
                // The shown flag is written before the dialog appears, so the dialog is not
                // offered again on a later launch even if the user leaves without answering.
                appPreferences[PreferenceKeys.ForceReturnToOldAppDialogShown] = true
                appPreferences[PreferenceKeys.NewAppEnabled] = false
                navigator.showForceReturnDialog { requestAppStartCommand() }
            } else {
                requestAppStartCommand()
            }
        }
    }

    override fun onDestroy() {
        scopeWrapper.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Shows the stored dialog again each time the activity becomes visible; before any update
        // info arrives this does nothing.
        latestVersionInfo?.let(::showUpdateDialog)
    }

    private fun requestAppStartCommand() {
        // Exceptions thrown in this coroutine go to AppStartErrorHandler, and the later steps of
        // the chain are then not reached from here.
        scopeWrapper.launch(AppStartErrorHandler(this)) {
            // checkVersion and the read of its result both run on the IO dispatcher; a null result
            // means no update, and the flow goes straight to saveCityPhone.
            val versionInfo = withContext(Dispatchers.IO) {
                authHandler.checkVersion()
                authHandler.getVersion().value as VersionInfo?
            }
            if (versionInfo != null) {
                // A forced update never reaches saveCityPhone from here, because its dialog has no
                // continue action.
                if (versionInfo.forceUpdate) {
                    applyVersionInfo(versionInfo)
                } else {
                    // A skippable update is offered at most once a day
                    val lastNotifiedTime = startPrefs.store[PreferenceKeys.LastUpdateAskedTime] as Long
                    // Example: asked 30 hours ago gives 30 h > 24 h, so the dialog is shown; asked
                    // 10 hours ago skips to saveCityPhone. The stored value must be a Long.
                    if (DateTime().millis - lastNotifiedTime > TimeUnit.DAYS.toMillis(1)) {
                        // The time is saved before the dialog opens, so a dismissed skippable
                        // dialog still counts as asked for the next day.
                        startPrefs.store[PreferenceKeys.LastUpdateAskedTime] = DateTime().millis
                        applyVersionInfo(versionInfo)
                    } else {
                        saveCityPhone()
                    }
                }
            } else {
                saveCityPhone()
            }
        }
    }

    /**
     * Fetches city data for the device IP; showGeoDialog is true only when start has no saved
     * city, and in that case a default-country result must be confirmed by the user.
     */
    private fun loadGeoByIp(
        onSuccessAction: (City, CityPhone, Boolean) -> Unit,
        onErrorAction: () -> Unit,
        showGeoDialog: Boolean
    ) {
        networkClient.executeValidated(
            GetGeoByIpCommand(),
            { result: GeoIpResponse ->
                if (result.usedDefaultGity && showGeoDialog) {
                    eventTracker.track(ClickhouseEvent.OtherCountryWarningPopupShown())
                    navigator.showGeoByIpDialog(
                        {
                            eventTracker.track(ClickhouseEvent.CityChanged(FromSection.CITY_CHANGE_POPUP))
                            appPreferences[PreferenceKeys.OtherCountryWarningAccepted] = true
                            // Accepting the warning delivers the same result; declining goes to
                            // onErrorAction.
                            deliverGeoResult(result, onSuccessAction, onErrorAction)
                        },
                        onErrorAction
                    )
                } else {
                    deliverGeoResult(result, onSuccessAction, onErrorAction)
                }
            },
            { throwable: Throwable ->
                eventTracker.track(
                    ClickhouseEvent.CityIpDetermineFailed(ErrorType.valueOf(errorMapper.classify(throwable).name), throwable.message)
                )
                ErrorLogger.log(throwable)
                // A failed lookup is logged and then treated like any other failure by the
                // caller's error callback.
                onErrorAction()
            }
        )
    }

    private fun deliverGeoResult(
        result: GeoIpResponse,
        onSuccessAction: (City, CityPhone, Boolean) -> Unit,
        onErrorAction: () -> Unit
    ) {
        val city = result.city
        val cityPhone = result.callCenter
        // Success needs both the city and the call-centre phone; a response missing either is
        // handled as a failure.
        if (city != null && cityPhone != null) {
            onSuccessAction(city, cityPhone, result.usedDefaultGity)
        } else {
            onErrorAction()
        }
    }


    private fun applyVersionInfo(versionInfo: VersionInfo) {
        latestVersionInfo = versionInfo
        showUpdateDialog(versionInfo)
    }

    /**
     * Each path, including phone success, phone failure, and no saved city, calls
     * checkStartupState exactly once, so a failed phone fetch does not block startup.
     */
    private fun saveCityPhone() {
        val cityId = cityStore.getCity()?.id
        if (cityId != null && cityId.isNotEmpty()) {
            networkClient.executeValidated(
                GetCityPhoneCommand(cityId),
                { cityPhone: CityPhone ->
                    cityStore.setPhone(cityPhone)
                    checkStartupState()
                },
                { throwable: Throwable ->
                    ErrorLogger.log(throwable)
                    checkStartupState()
                }
            )
        } else {
            checkStartupState()
        }
    }

    private fun showUpdateDialog(versionInfo: VersionInfo) {
        // Example: forceUpdate false gives SKIPPABLE_UPDATE; forced with osSupported and no url
        // gives FORCE_UPDATE; forced, unsupported OS with a url gives FORCE_WEB_ONLY; the
        // remaining forced cases give FORCE_UPDATE_AND_WEB.
        val updateType = when {
            !versionInfo.forceUpdate -> AppUpdateType.SKIPPABLE_UPDATE
            versionInfo.osSupported && versionInfo.url == null -> AppUpdateType.FORCE_UPDATE
            !versionInfo.osSupported && versionInfo.url != null -> AppUpdateType.FORCE_WEB_ONLY
            else -> AppUpdateType.FORCE_UPDATE_AND_WEB
        }
        // Each button action is non-null only when its option applies, and showDialog receives
        // null for options that are unavailable.
        val updateAction: (() -> Unit)? = if (versionInfo.osSupported) {
            {
                eventTracker.track(ClickhouseEvent.NewAppVersionPopupUpdateClicked(updateType))
                val storeIntent = StoreIntentBuilder().buildStoreIntent(this)
                // When no store intent can be built, the click is only tracked.
                storeIntent?.let { navigator.navigateToIntent(it, true) }
            }
        } else { null }
        val webAction: (() -> Unit)? = if (versionInfo.url != null) {
            {
                eventTracker.track(ClickhouseEvent.NewAppVersionPopupWebClicked(updateType))
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.url))
                navigator.navigateToIntent(intent, false)
            }
        } else { null }
        val continueAction: (() -> Unit)? = if (!versionInfo.forceUpdate) {
            {
                eventTracker.track(ClickhouseEvent.NewAppVersionPopupSkipClicked(updateType))
                // Skipping resumes the same chain as when the once-a-day check decides not to ask.
                saveCityPhone()
            }
        } else { null }
        eventTracker.track(ClickhouseEvent.NewAppVersionPopupShown(updateType))
        navigator.showDialog(
            versionInfo.title,
            versionInfo.description,
            !versionInfo.forceUpdate,
            updateAction,
            continueAction,
            webAction
        )
    }

    private fun checkStartupState() {
        // Runs the startup task in the background and hands its result to the handler on the main thread
        val startupTask = StartupTask(this)
        val resultHandler = StartupResultHandler(this)
        // The subscription is not kept, and routing below starts right away without waiting for
        // the task's result.
        Observable.from(StartupSource(startupTask))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(resultHandler::onSuccess, resultHandler::onError)

        if (restartPending) {
            routeToNextScreen()
        } else {
            routeToNextScreen()
        }
    }

    private fun routeToNextScreen() {
        val cityId = cityStore.getCity()?.id.orEmpty()
        // Full routing runs only when at most one class name is recorded and AppActivity is not
        // among them; otherwise start gets a wrapper built with defaults.
        if (activityClassNames.size <= 1 && !activityClassNames.contains(AppActivity::class.java.name)) {
            if (TextUtils.isEmpty(cityId)) {
                // With no saved city, the launching intent travels as extraIntent and is merged
                // into the final intent in proceedWithIntent.
                start(
                    IntentWrapper(
                        reason = IntentWrapper.Reason.EMPTY_GEO,
                        extraIntent = intent,
                        needCheckCityByIp = true
                    )
                )
            } else {
                val appIntent = createAppIntent()
                // Copies the launching intent's extras into the app intent.
                appIntent.putExtras(intent)
                start(IntentWrapper(intent = appIntent))
            }
        } else {
            start(IntentWrapper())
        }
    }

    private fun start(wrapper: IntentWrapper) {
        // The geo branch calls start again from both callbacks with reason UNKNOWN and
        // needCheckCityByIp false, so the second call always takes the else branch and the
        // recursion ends there.
        cityStore.getCity()?.id.orEmpty().let { cityId ->
            if (wrapper.reason == IntentWrapper.Reason.EMPTY_GEO && cityId.isEmpty()) {
                loadGeoByIp(
                    { city, cityPhone, otherCountry ->
                        val updatedWrapper = if (wrapper.intent != null) {
                            wrapper.copy(reason = IntentWrapper.Reason.UNKNOWN, needCheckCityByIp = false)
                        } else {
                            wrapper.copy(intent = createAppIntent(), reason = IntentWrapper.Reason.UNKNOWN, needCheckCityByIp = false)
                        }
                        saveCityUseCase.applyCity(city, cityPhone)
                        eventTracker.track(ClickhouseEvent.CityChanged(FromSection.PAGE_INTRO_LOGIN))
                        // CityDetectedByIp is set only when the IP did not resolve to the default
                        // city.
                        if (!otherCountry) {
                            appPreferences[PreferenceKeys.CityDetectedByIp] = true
                        }
                        start(updatedWrapper)
                    },
                    {
                        val updatedWrapper = wrapper.copy(
                            intent = createStartIntent(FromSection.PAGE_INTRO_LOGIN),
                            reason = IntentWrapper.Reason.UNKNOWN,
                            needCheckCityByIp = false
                        )
                        start(updatedWrapper)
                    },
                    true
                )
            } else {
                if (wrapper.intent == null) {
                    // With no intent to open, the splash simply closes.
                    finish()
                } else {
                    if (wrapper.needCheckCityByIp) {
                        // This lookup does not show the default-country dialog, and a failure
                        // opens the wrapped intent unchanged.
                        loadGeoByIp(
                            { city, cityPhone, otherCountry ->
                                onCityLoadedSuccessfully(wrapper, city, cityPhone, otherCountry)
                            },
                            { proceedWithIntent(wrapper) },
                            false
                        )
                    } else {
                        proceedWithIntent(wrapper)
                    }
                }
            }
        }
    }

    /**
     * There are three outcomes: the same city opens the intent, a different city may offer a
     * change dialog, and otherwise only the saved city's region name is refreshed.
     */
    private fun onCityLoadedSuccessfully(
        wrapper: IntentWrapper,
        city: City,
        cityPhone: CityPhone,
        otherCountry: Boolean
    ) {
        if (cityStore.getCity()?.id == city.id) {
            proceedWithIntent(wrapper)
        } else if (!otherCountry &&
            System.currentTimeMillis() - (appPreferences[PreferenceKeys.CityByIpPopupDeclinedTime] as Long) >
            TimeUnit.DAYS.toMillis(28)
        ) {
            eventTracker.track(ClickhouseEvent.CityByIpPopupShown(city.id, FromSection.CITY_CHANGE_POPUP))
            navigator.showChangeGeoDialog(
                city.name,
                {
                    cityStore.setCity(city)
                    cityStore.setPhone(cityPhone)
                    eventTracker.track(ClickhouseEvent.CityChanged(FromSection.CITY_CHANGE_POPUP))
                    proceedWithIntent(wrapper)
                },
                {
                    eventTracker.track(ClickhouseEvent.PopupCityByIpDeclined(city.id, FromSection.CITY_CHANGE_POPUP))
                    appPreferences[PreferenceKeys.CityByIpPopupDeclinedTime] = System.currentTimeMillis()
                    // Declining opens a start intent directly through startActivity with the
                    // launch extras, and wrapper.intent is not used.
                    val startIntent = createStartIntent(FromSection.INTRO_POPUP)
                    wrapper.extraIntent?.let { startIntent.putExtras(it) }
                    startActivity(startIntent)
                }
            )
        } else {
            cityStore.getCity()?.let { cityStore.setCity(it.copy(regionName = city.region)) }
            proceedWithIntent(wrapper)
        }
    }

    private fun proceedWithIntent(wrapper: IntentWrapper) {
        // A wrapper without an intent does nothing here; extras from extraIntent are added onto
        // the wrapper's own intent object before navigation.
        wrapper.intent?.let { intent ->
            wrapper.extraIntent?.let { intent.putExtras(it) }
            navigator.navigateToIntent(intent, true)
        }
    }

    private fun createAppIntent(): Intent {
        // A missing user id makes AppActivity open with forced logout, so login is shown first.
        val isNeedShowLoginFirst = session.userId == null
        return AppActivity.createIntent(context = this, isForceLogout = isNeedShowLoginFirst)
    }

    private fun createStartIntent(source: FromSection): Intent {
        // The source records which section led to this screen in the intent parameters.
        return AppActivity.createIntent(
            context = this,
            citiesParams = AppActivityParams(false, true, source, false)
        )
    }

    companion object
}
