/*
 * Hosts the client's screens in one activity and routes every navigation request, deep link,
 * dialog result and back press between them. onCreate fills the dependency map and the service
 * fields from the app component before the framework restores any fragments, then wires the view
 * model, the posted navigation stream, the back stack listener and the drawer. Screens are opened
 * through navigateTo, which posts a request onto dialogEvents for NavigationObserver to carry out
 * later on the main thread. currentFragmentTag tracks the visible screen and drives back handling,
 * result forwarding and back-stack searches, while the started flag stops back-stack pops outside
 * the onStart-to-save window. Deep links arrive as intent extras or manager callbacks and all end
 * in manageNewSeamlessDeepLink.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.appComponent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference
import java.util.Objects
import kotlinx.coroutines.Job
import ru.quarevio.AbandonOrderContext
import ru.quarevio.ActivityNavigation
import ru.quarevio.ActivityProvider
import ru.quarevio.ActivityResultFragment
import ru.quarevio.ActivityRouter
import ru.quarevio.AlbumDependencies
import ru.quarevio.AlertDialogs
import ru.quarevio.AnalyticsBundle
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AppComponent
import ru.quarevio.AppComponentImpl
import ru.quarevio.AppDrawerToggle
import ru.quarevio.AppEvent
import ru.quarevio.AppFiltersDependencies
import ru.quarevio.AppModuleContext
import ru.quarevio.AppNavigator
import ru.quarevio.AppVersionCallbacks
import ru.quarevio.AppVersionChecker
import ru.quarevio.newVersionDialogs
import ru.quarevio.AppVersionDependencies
import ru.quarevio.AppViewModel
import ru.quarevio.AuthHandler
import ru.quarevio.BackPressFragment
import ru.quarevio.BackStackListener
import ru.quarevio.BonusesDependencies
import ru.quarevio.ChatDependencies
import ru.quarevio.ChildRouter
import ru.quarevio.ChildRouterOwner
import ru.quarevio.CitiesParams
import ru.quarevio.CitiesRequest
import ru.quarevio.ComponentHolder
import ru.quarevio.ContextCallbacks
import ru.quarevio.ContextProvider
import ru.quarevio.CreateOrderDependencies
import ru.quarevio.DependencyProvider
import ru.quarevio.DialogCallbacks
import ru.quarevio.DialogRequest
import ru.quarevio.DialogResult
import ru.quarevio.DrawerCallbacks
import ru.quarevio.EmailIntentBuilder
import ru.quarevio.ErrorBanner
import ru.quarevio.ErrorCallbacks
import ru.quarevio.ErrorLogger
import ru.quarevio.ExitTimeoutAction
import ru.quarevio.FeatureConfig
import ru.quarevio.ForceLoginFragment
import ru.quarevio.FragmentHost
import ru.quarevio.FragmentSwitcher
import ru.quarevio.InfoDependencies
import ru.quarevio.LicensesDependencies
import ru.quarevio.LifecycleCallback
import ru.quarevio.LoadCallback
import ru.quarevio.LoginFlow
import ru.quarevio.MainDependencies
import ru.quarevio.AboutAppDependencies
import ru.quarevio.AccountReviewsDependencies
import ru.quarevio.ModuleBinder
import ru.quarevio.ModuleComponent
import ru.quarevio.ModuleMapBuilder
import ru.quarevio.MyOrdersDependencies
import ru.quarevio.NavigationDrawerDependencies
import ru.quarevio.NavigationEvents
import ru.quarevio.NavigationObserver
import ru.quarevio.NavigationResult
import ru.quarevio.NewOrderDependencies
import ru.quarevio.NewsRouter
import ru.quarevio.NotificationDependencies
import ru.quarevio.OptionsFragment
import ru.quarevio.OrderChatRequest
import ru.quarevio.OrderDeepLink
import ru.quarevio.OrderId
import ru.quarevio.OrderInfoDependencies
import ru.quarevio.PaywallDependencies
import ru.quarevio.PreferenceKeys
import ru.quarevio.NewAppEnabled
import ru.quarevio.ForceReturnToOldAppDialogShown
import ru.quarevio.client.features.presetdetails.view.PresetDetailsFragment
import ru.quarevio.PresetDetailsRequest
import ru.quarevio.PresetId
import ru.quarevio.ProfileContext
import ru.quarevio.ProfileDependencies
import ru.quarevio.ProfileGalleryDependencies
import ru.quarevio.ProfileOrderRepository
import ru.quarevio.RepeatedOrderRequest
import rx.Observable
import rx.schedulers.Schedulers
import ru.quarevio.SchedulerOperator
import ru.quarevio.SearchDependencies
import ru.quarevio.ServiceLoader
import ru.quarevio.SessionProvider
import ru.quarevio.SettingsDependencies
import ru.quarevio.SettingsStore
import ru.quarevio.StoreIntentBuilder
import ru.quarevio.StoriesDependencies
import ru.quarevio.StoriesFragment
import ru.quarevio.TabBarDependencies
import ru.quarevio.ToastCallbacks
import ru.quarevio.TutorialsDependencies
import ru.quarevio.UiEventObserver
import ru.quarevio.UnlockNewProfileCallbacks
import ru.quarevio.UserRegistrationDependencies
import ru.quarevio.UserSession
import ru.quarevio.UtilsDependencies
import ru.quarevio.WebViewConfig
import ru.quarevio.WebViewFragment
import ru.quarevio.WebViewParams
import ru.quarevio.WebViewRequest
import ru.quarevio.XClientDependencies
import ru.quarevio.YourOrdersDependencies
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.features.accountreviews.view.AccountReviewsFragment
import ru.quarevio.client.features.orderdetails.view.OrderDetailsFragment
import ru.quarevio.NotificationsCountUseCase
import com.hadilq.liveevent.LiveEvent
import ru.quarevio.client.activities.appreview.NativeAppReviewActivity
import ru.quarevio.client.core.designsystem.error.BannerDuration
import ru.quarevio.client.features.album.view.AlbumFragment
import ru.quarevio.client.modules.createorder.view.CreateOrderFragment
import ru.quarevio.client.features.paywall.view.PaywallFragment
import ru.quarevio.client.features.settings.view.SettingsFragment
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.modules.cities.presentation.view.CitiesFragment
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment
import ru.quarevio.client.modules.loginchooser.view.LoginChooserFragment
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.client.modules.rubricator.presentation.view.RubricatorFragment
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment
import ru.quarevio.client.objects.ReviewSendLandFromSection
import ru.quarevio.client.objects.TabType
import ru.quarevio.client.objects.UcWizardConfig
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo
import ru.quarevio.client.x.ProfiXActivity
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.AppUpdateType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import rx.internal.util.ScalarSynchronousObservable

class AppActivity : AppCompatActivity(), DependencyProvider, ContextCallbacks, DialogCallbacks,
    DrawerCallbacks, ActivityRouter, FragmentSwitcher, ErrorCallbacks, ChildRouter, ChildRouterOwner, LifecycleCallback,
    AppEvent, NavigationEvents, AppNavigator, AppVersionCallbacks, NewsRouter, ToastCallbacks,
    UnlockNewProfileCallbacks, ActivityProvider, ContextProvider, ActivityNavigation, FragmentHost, NavigationResult {

    /**
     * Filled once in onCreate before super.onCreate. Every entry built there maps its dependency
     * interface to the same ModuleBinder.
     */
    lateinit var moduleMap: Map<Class<out ModuleComponent>, @JvmSuppressWildcards ModuleComponent>
    /**
     * Copied from moduleMap on first access and never rebuilt, so reading it before onCreate
     * assigns moduleMap throws for the uninitialized lateinit.
     */
    override val dependencies: Map<Class<*>, Any> by lazy { HashMap<Class<*>, Any>(moduleMap) }
    lateinit var profileStore: SessionProvider
    lateinit var session: UserSession
    lateinit var analyticsTracker: AnalyticsTracker
    lateinit var startupHandler: NotificationsCountUseCase
    lateinit var versionChecker: AppVersionChecker
    lateinit var authHandler: AuthHandler
    /**
     * Filled from the same component call as analyticsTracker. The version dialog handlers report
     * their clicks through this field.
     */
    lateinit var clickhouseTracker: AnalyticsTracker
    lateinit var appViewModel: AppViewModel
    /**
     * The same container id is handed to the view model's navigation handler and used by the
     * drawer-lock check in onCreate.
     */
    override val fragmentContainerId: Int = R.id.app_activity_fragment_container
    lateinit var settingsStore: SettingsStore
    /**
     * Deep links for order creation and listing set this tab. It survives recreation under the
     * "ex_requested_seamless_tab_type" key.
     */
    private var requestedTabType: TabType? = null
    lateinit var prefs: FeatureConfig
    lateinit var profileOrderRepository: ProfileOrderRepository
    /**
     * Tag of the screen treated as current. currentFragment, handleBackPress and the back-stack
     * search in goBackToTag all read it. It is set from outside through setCurrentFragmentTag and
     * updated here after each pop.
     */
    private var currentFragmentTag: String? = null
    /**
     * Restored from the saved bundle and preferred by processIntent over the launch intent. It is
     * cleared once processed.
     */
    private var deferredDeepLinkIntent: Intent? = null
    /**
     * Set when a deep link is handled directly, so the next onNewIntent does not process that
     * intent a second time.
     */
    private var skipNextIntent = false
    private val hostContext: AppActivity = this

    /**
     * True only between onStart and onSaveInstanceState or onStop. returnToMainIfNeeded pops the
     * back stack only while it is true, because FragmentManager rejects pops after state is saved.
     */
    private var started = false

    /**
     * Collector jobs started in onStart, cancelled and cleared in onStop so that each start has
     * exactly one of each collector.
     */
    private val startedJobs = mutableListOf<Job>()

    /**
     * Resolved on first use, which must come after setContentView in onCreate or the view is not
     * found yet.
     */
    val drawerLayout: DrawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawer_layout) }

    /**
     * Carries posted navigation requests to the NavigationObserver registered in onCreate.
     * LiveEvent delivers each request once.
     */
    val dialogEvents = LiveEvent<DialogRequest>()

    companion object {

        // Builds the launch intent with an AppModuleContext extra that has no order info or
        // opening source. onCreate reads back only isForceLogout and citiesParams from it on a
        // fresh start.
        fun createIntent(
            context: Context,
            isForceLogout: Boolean = false,
            citiesParams: CitiesParams? = null,
        ) = Intent(context, AppActivity::class.java).apply {
            putExtra(
                "AppActivity.EXTRA_MODULE_CONTEXT",
                AppModuleContext(
                    profileOrderInfo = null,
                    openingSource = null,
                    isForceLogout = isForceLogout,
                    citiesParams = citiesParams,
                ),
            )
        }
    }

    /**
     * Posts a navigation request; the fragment itself is created later by [createFragment].
     */
    fun navigateTo(
        tag: String,
        addToBackStack: Boolean = false,
        replace: Boolean = false,
        animate: Boolean = true,
        keepState: Boolean = true,
        allowStateLoss: Boolean = true,
        createFragment: () -> Fragment,
    ) {
        // The constructor takes allowStateLoss before keepState, the reverse of this method's
        // parameter order.
        val request = DialogRequest(tag, addToBackStack, replace, animate, allowStateLoss, keepState, createFragment)
        // Posting defers the request to a later main-looper message, so requests made in one pass
        // run in call order once the current work returns.
        HandlerCompat.createAsync(Looper.getMainLooper()).post { dialogEvents.value = request }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Everything down to the service fields is done before super.onCreate, which recreates
        // saved fragments. Those fragments can then already reach dependencies and these fields.
        val component: AppComponent = ComponentHolder.get(this)
        Objects.requireNonNull(component)
        val moduleBinder = ModuleBinder(component, this)

        val moduleMapBuilder = ModuleMapBuilder(24)
        moduleMapBuilder.put(XClientDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(CreateOrderDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(ChatDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(TutorialsDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(SearchDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(NewOrderDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(AppFiltersDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(InfoDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(UtilsDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(StoriesDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(AppVersionDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(MainDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(TabBarDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(UserRegistrationDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(MyOrdersDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(AlbumDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(ProfileGalleryDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(OrderInfoDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(YourOrdersDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(ProfileDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(NotificationDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(BonusesDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(SettingsDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(PaywallDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(NavigationDrawerDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(AccountReviewsDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(AboutAppDependencies::class.java, moduleBinder)
        moduleMapBuilder.put(LicensesDependencies::class.java, moduleBinder)

        moduleMap = moduleMapBuilder.build()

        // The service getters are reached through the concrete implementation, so a component of
        // any other type fails this cast.
        val componentImpl = component as AppComponentImpl
        profileOrderRepository = Objects.requireNonNull(
            componentImpl.profileOrderRepository(),
            "Cannot return null from a non-@Nullable component method",
        )
        session = Objects.requireNonNull(
            componentImpl.userSession(),
            "Cannot return null from a non-@Nullable component method",
        )
        analyticsTracker = Objects.requireNonNull(
            componentImpl.analyticsTracker(),
            "Cannot return null from a non-@Nullable component method",
        )
        startupHandler = Objects.requireNonNull(
            componentImpl.notificationsCountUseCase(),
            "Cannot return null from a non-@Nullable component method",
        )
        appViewModel = Objects.requireNonNull(
            componentImpl.appViewModel(),
            "Cannot return null from a non-@Nullable component method",
        )
        profileStore = Objects.requireNonNull(
            componentImpl.sessionProvider(),
            "Cannot return null from a non-@Nullable component method",
        )
        // Unlike the others, this one comes from a provider's get().
        versionChecker = Objects.requireNonNull(
            componentImpl.appVersionCheckerProvider.get(),
            "Cannot return null from a non-@Nullable component method",
        )
        authHandler = Objects.requireNonNull(
            componentImpl.authHandler(),
            "Cannot return null from a non-@Nullable component method",
        )
        clickhouseTracker = Objects.requireNonNull(
            componentImpl.analyticsTracker(),
            "Cannot return null from a non-@Nullable component method",
        )
        prefs = Objects.requireNonNull(
            componentImpl.featureConfig(),
            "Cannot return null from a non-@Nullable component method",
        )
        settingsStore = Objects.requireNonNull(
            componentImpl.settingsStore(),
            "Cannot return null from a non-@Nullable component method",
        )

        // Only now may restored fragments attach, because the module map and services are ready.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.app_activity)

        // The view model gets a weak reference so it does not keep a destroyed activity alive. It
        // also subscribes to UI and navigation events against this activity's lifecycle and
        // fragment manager.
        appViewModel.apply {
            activityRef = WeakReference(this@AppActivity)
            eventsHandler.observeEvents(this@AppActivity, events(), UiEventObserver(this@AppActivity))
            eventsHandler.attachNavigation(
                this@AppActivity,
                navigationEvents,
                supportFragmentManager,
                R.id.app_activity_fragment_container,
            )
        }

        // Hooks the posted requests from navigateTo to the observer that actually performs the
        // fragment transactions.
        dialogEvents.observe(this, NavigationObserver(this, 1))

        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this))

        // The toggle listens to drawer movement and syncState sets its indicator to the drawer's
        // current open or closed state.
        val toggle: ActionBarDrawerToggle = AppDrawerToggle(this, drawerLayout)

        drawerLayout.addDrawerListener(toggle)

        toggle.syncState()

        // After recreation the restored MainFragment unlocks the drawer. On a fresh start the
        // container is still empty, so the drawer starts locked closed.
        drawerLayout.setDrawerLockMode(
            if (supportFragmentManager
                    .findFragmentById(R.id.app_activity_fragment_container) is
                MainFragment
            ) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )

        startupHandler.refresh()

        // A missing intent or extra yields a null context, which falls through to the later
        // branches.
        val moduleContext = intent?.getParcelableExtra<AppModuleContext>("AppActivity.EXTRA_MODULE_CONTEXT")
        val citiesParams = moduleContext?.citiesParams

        // The three launch branches run only on a fresh start, with force logout taking priority
        // over cities. For example, an intent from createIntent(context, citiesParams = p) opens
        // CitiesFragment without going through processIntent.
        if (moduleContext != null && moduleContext.isForceLogout && savedInstanceState == null) {
            goToForceLogin()
        } else if (citiesParams != null && savedInstanceState == null) {
            val citiesRequest = CitiesRequest(citiesParams)
            citiesRequest.prepare()
            navigateTo(CitiesFragment.TAG, keepState = false) { CitiesFragment.newInstance(citiesRequest) }
        } else if (savedInstanceState == null) {
            processIntent()
        } else {
            // On recreation the screens come back from the fragment manager, and only the fields
            // written by onSaveInstanceState are reloaded.
            deferredDeepLinkIntent = savedInstanceState.getParcelable("EX_DEFERRED_DEEPLINK")
            currentFragmentTag = savedInstanceState.getString("ex_tag")
            val serializableExtra = savedInstanceState.getSerializable("ex_requested_seamless_tab_type")
            requestedTabType = serializableExtra as? TabType
        }
    }

    override fun onTitleChanged(subtitle: String) {}

    override fun onDeepLink(pushPage: DeepLinkPage?, args: Bundle) {
        manageNewSeamlessDeepLink(pushPage, args)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets processIntent read this intent's extras rather than the
        // launch intent's.
        setIntent(intent)

        // After onProcessDeepLinkParams has already handled a deep link, the next intent is
        // swallowed once and the flag is reset.
        if (skipNextIntent) {
            skipNextIntent = false
        } else {
            processIntent()
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {}

    override fun onSaveInstanceState(outState: Bundle) {
        // Cleared before saving so that returnToMainIfNeeded stops popping, which would fail once
        // state is saved.
        started = false
        super.onSaveInstanceState(outState)
        outState.putString("ex_tag", currentFragmentTag)
        // All three keys must match the ones read back in the recreation branch of onCreate.
        outState.putSerializable("ex_requested_seamless_tab_type", requestedTabType)
        outState.putParcelable("EX_DEFERRED_DEEPLINK", deferredDeepLinkIntent)
    }

    /**
     * Armed by the first back press on the main screen. While armed, the next back press there
     * finishes the activity.
     */
    override var backPressArmed = false

    override fun handleBackPress() {
        // The checks run in order: close the drawer, then exit from main or forced login, then arm
        // the exit. Only after those does it pop a screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        if (currentFragmentTag == MainFragment.TAG && backPressArmed) {
            finish()
            return
        }
        if (currentFragmentTag == ForceLoginFragment.TAG) {
            finish()
            return
        }

        if (currentFragmentTag == MainFragment.TAG) {
            // A second back press while armed closes the app; the action disarms it again.
            backPressArmed = true
            // A single true value is emitted on the computation scheduler via SchedulerOperator
            // and handed to ExitTimeoutAction with this activity.
            val exitTimer: Observable<Boolean> = ScalarSynchronousObservable.create(true)
            val scheduler = Schedulers.computation()
            exitTimer.lift(SchedulerOperator<Boolean>(scheduler)).subscribe(ExitTimeoutAction(this))
            showBanner(R.string.main_press_again_to_exit)
            return
        }

        // The soft keyboard of the focused view is hidden before popping, so it does not stay over
        // the screen underneath.
        val focusedView = currentFocus
        if (focusedView != null) {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            manager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }

        // Uses a queued pop. The tag is still updated at once from the entry that stays below.
        popBackStackAndSync(false)
    }

    override fun onBackPressed() {
        // The current screen can take over back handling by being a BackPressFragment, or an
        // OptionsFragment with its own handler. Only other screens fall through to
        // handleBackPress.
        val fragment = currentFragment
        when {
            fragment is BackPressFragment -> {
                fragment.onBackPressed()
            }

            fragment is OptionsFragment -> {
                fragment.backHandler()
                    .onBackPressed()
            }

            else -> {
                handleBackPress()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        started = true
        // The deep-link manager gets this activity as ready and as the event receiver on every
        // start and is released again in onStop.
        appComponent(this).deepLinkManager().run {
            onReady(this@AppActivity)
            onEvent(this@AppActivity)
        }
        // launchWhenStarted only pauses while stopped, so without the cancel in onStop each
        // restart would add another collector.
        startedJobs += lifecycleScope.launchWhenStarted {
            // Every force-logout event replaces the screen stack with the forced login screen.
            authHandler.forceLogoutEvents.collect {
                goToForceLogin()
            }
        }
        startedJobs += lifecycleScope.launchWhenStarted {
            versionChecker.newVersionDialogs.collect { dialog ->
                // One at a time: a version offered while a dialog shows waits for the next check.
                if (supportFragmentManager.findFragmentByTag("ru.quarevio.client.features.dialog.view.AlertDialogFragment") == null) {
                    // showNow commits synchronously, so the tag lookup on the next emission
                    // already sees this dialog.
                    dialog.showNow(supportFragmentManager, "ru.quarevio.client.features.dialog.view.AlertDialogFragment")
                }
            }
        }
    }

    override fun onStop() {
        started = false
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
        // Pairs with the onReady and onEvent calls in onStart.
        appComponent(this).deepLinkManager().onStop()
        super.onStop()
    }

    override fun handleDeepLinkIntent(intent: Intent) {
        onProcessDeepLinkParams(intent)
    }

    override fun callPhone(phone: String) {
        try {
            LinkedHashSet<Any>()
            // ACTION_DIAL with a tel: URI opens the dialer filled with the number and does not
            // place the call. When no app handles it, a banner is shown and the exception is
            // logged as a warning.
            startActivity(Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:$phone")
            })
        } catch (e: ActivityNotFoundException) {
            showBanner(R.string.calls_not_available)
            ErrorLogger.warn(e)
        }
    }

    override fun setCurrentFragmentTag(tag: String?) {
        this.currentFragmentTag = tag
    }

    /**
     * Returns this activity itself, kept in a field typed as AppActivity.
     */
    override fun getHostContext(): Context = hostContext

    override fun getRouter(): ChildRouter = this

    override fun onDialogResult(tag: String, result: DialogResult?) {
        // Each tag expects a matching result type and silently ignores a result of another type or
        // null.
        when (tag) {
            "TAG_DIALOG_FORCE_RETURN_ACTION_OK" -> {
                val forceReturnResult = result as? ForceReturnResult ?: return
                // The force-return dialog re-runs the deep link it held back. Its args come from
                // the non-null extras in onProcessDeepLinkParams.
                manageNewSeamlessDeepLink(forceReturnResult.page, forceReturnResult.args!!)
            }

            "tag_action_force_logout" -> goToForceLogin()
            "TAG_ACTION_VERSION_CONTINUE" -> {
                val versionResult = result as? VersionDialogResult ?: return
                clickhouseTracker.track(
                    ClickhouseEvent.NewAppVersionPopupSkipClicked(versionResult.updateType),
                )
                // Skipping the update removes the version dialog, so the collector in onStart may
                // show the next one.
                val dialog = supportFragmentManager
                    .findFragmentByTag(
                        "ru.quarevio.client.features.dialog.view.AlertDialogFragment",
                    )
                if (dialog != null) {
                    supportFragmentManager.beginTransaction().remove(dialog).commit()
                }
            }

            "TAG_ACTION_VERSION_UPDATE" -> {
                val versionResult = result as? VersionDialogResult ?: return
                clickhouseTracker.track(
                    ClickhouseEvent.NewAppVersionPopupUpdateClicked(versionResult.updateType),
                )
                // buildStoreIntent may return null, in which case nothing is started.
                StoreIntentBuilder().buildStoreIntent(this)?.also { startActivity(it) }
            }

            "TAG_ACTION_VERSION_UNSUPPORTED" -> {
                val versionResult = result as? VersionDialogResult ?: return
                clickhouseTracker.track(ClickhouseEvent.NewAppVersionPopupWebClicked(versionResult.updateType))
                // A null update URL leaves the tap recorded but opens nothing.
                versionResult.updateUrl?.also { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // also returns the fragment itself, so the elvis branch runs only when the current screen
        // is not an ActivityResultFragment. A fragment that takes the result therefore stops it
        // from reaching super.
        currentFragment.takeIf { it is ActivityResultFragment }
            ?.also { it.onActivityResult(requestCode, resultCode, data) }
            ?: super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onForceLogout() {
        goToForceLogin()
    }

    /**
     * Returns to, or creates, the main screen first and then opens the page named by pushPage with
     * values read from args. Branches whose required value is absent return after that main-screen
     * step and open nothing more.
     */
    fun manageNewSeamlessDeepLink(pushPage: DeepLinkPage?, args: Bundle) {
        val projectId = args.getString(DeepLinkParam.PROJECT_ID.key)
        // getInt would return 0 for a missing key, so the key is checked first and an absent
        // service stays null.
        val serviceId: Int? =
            if (args.containsKey(DeepLinkParam.SERVICE_ID.key)) args.getInt(DeepLinkParam.SERVICE_ID.key) else null
        val orderId = args.getString(DeepLinkParam.ORDER_ID.key)

        // Opening a specialist or album from the chat screen keeps the chat in the stack and
        // pushes the new screen over it.
        val isChatScreen = currentFragmentTag == "ChatFragment"
        val shouldForceReturn =
            isChatScreen && (pushPage == DeepLinkPage.SPECIALIST || pushPage == DeepLinkPage.ALBUM)

        // When no main screen exists yet, its creation is posted ahead of the target screen's, so
        // main ends up underneath.
        if (supportFragmentManager.findFragmentByTag(MainFragment.TAG) == null) {
            navigateTo(MainFragment.TAG) { MainFragment() }
        } else if (!shouldForceReturn) {
            returnToMainIfNeeded()
        }

        val isUnauth = !session.isAuthorized()

        when (pushPage) {
            DeepLinkPage.CREATE_ORDER -> {
                requestedTabType = TabType.MY_ORDER
                val wizardSessionUuid =
                    if (args.containsKey(DeepLinkParam.WIZARD_SESSION.key)) args.getString(
                        DeepLinkParam.WIZARD_SESSION.key,
                    ) else null
                loadServiceAndCreateOrder(projectId, serviceId, wizardSessionUuid)
            }

            // also returns the non-null id, so return runs only when the order id is missing.
            DeepLinkPage.ORDER_DETAILS ->
                orderId?.also { goToOrder(it, TabType.MY_ORDER, isUnauth, null) } ?: return

            DeepLinkPage.CHAT ->
                orderId?.also {
                    // This return leaves the whole method when the chat id is missing, so no
                    // OrderFragment is posted.
                    val chatRequestId = args.getString(DeepLinkParam.CHAT_ID.key) ?: return
                    val request = OrderChatRequest(
                        it.toLong(),
                        false,
                        OrderDeepLink.Chat(chatRequestId, isUnauth),
                        false,
                    )
                    navigateTo(OrderFragment.TAG) { OrderFragment.newInstance(request) }
                } ?: return

            DeepLinkPage.CHAT_LIST ->
                orderId?.also { oid ->
                    val bannedProfileId = args.getString(DeepLinkParam.BANNED_PROFILE_ID.key)
                    // Opens the order's RESPONSES tab, which goToOrder does not map to an order
                    // deep link.
                    goToOrder(oid, TabType.RESPONSES, isUnauth, bannedProfileId)
                } ?: return

            DeepLinkPage.ORDER_HISTORY -> goToMyOrders()

            DeepLinkPage.ACCOUNT_REVIEWS -> navigateTo("AccountReviewsFragment") { AccountReviewsFragment() }

            DeepLinkPage.REVIEW_FOR_ORDER -> handleDeepLinkWebView(
                args,
                WebViewParams.SectionSource(
                    ReviewSendLandFromSection.DIRECT,
                    args.getString(DeepLinkParam.ORIGINAL_DEEPLINK.key),
                ),
                getString(R.string.web_view_review_toolbar_title),
            )

            DeepLinkPage.WEB_VIEW -> handleDeepLinkWebView(args, WebViewParams.Default, "")

            DeepLinkPage.LISTING -> {
                requestedTabType = TabType.LISTING
                loadServiceAndCreateOrder(projectId, serviceId, null)
            }

            DeepLinkPage.LISTING_FOR_ORDER ->
                orderId?.also { goToOrder(it, TabType.LISTING, isUnauth, null) } ?: return

            // Passing no service sends loadServiceAndCreateOrder straight to search for the
            // project.
            DeepLinkPage.LISTING_SELECT_SERVICE -> {
                requestedTabType = TabType.LISTING
                loadServiceAndCreateOrder(projectId, null, null)
            }

            DeepLinkPage.CREATE_ORDER_SEARCH -> goToSageSearch()

            DeepLinkPage.ADD_ORDER ->
                orderId?.also { goToOrder(it, null, isUnauth, null) } ?: return

            DeepLinkPage.SPECIALIST ->
                args.getString(DeepLinkParam.SPECIALIST_ID.key)?.also {
                    val converted = args.getBoolean(DeepLinkParam.CONVERTED_FROM_UNIVERSAL_LINK.key, false)
                    val source = OrderSource.UC_SEARCH_PROFILE
                    navigateTo(ProfileFragment.TAG) {
                        ProfileFragment.newInstance(it, projectId, serviceId, source, converted)
                    }
                } ?: return

            DeepLinkPage.ALBUM -> {
                val profileId = args.getString(DeepLinkParam.SPECIALIST_ID.key) ?: return
                // -1 is the fallback for a missing key, so an absent album id stops here. A real
                // id is widened to Long for the fragment.
                val albumId = args.getInt(DeepLinkParam.ALBUM_ID.key, -1).takeIf {
                    it != -1
                } ?: return
                val albumIdValue = albumId.toLong()
                navigateTo(AlbumFragment.TAG) { AlbumFragment.newInstance(profileId, albumIdValue) }
            }

            DeepLinkPage.SETTINGS -> navigateTo(SettingsFragment.TAG) { SettingsFragment() }

            DeepLinkPage.LOGIN -> {
                // A signed-in user is sent to the main screen. Without one, the login chooser
                // opens.
                val goToScreen = session.user
                    ?.also {
                        goToMain()
                    }
                if (goToScreen == null) {
                    goToLoginScreen()
                }
            }

            DeepLinkPage.PROFILE_REVIEWS_IN_ORDER ->
                orderId?.also { orderIdValue ->
                    val profileId = args.getString(DeepLinkParam.SPECIALIST_ID.key) ?: return
                    val request = OrderChatRequest(
                        orderIdValue.toLong(),
                        false,
                        OrderDeepLink.ProfileReviews(profileId, isUnauth),
                        false,
                    )
                    navigateTo(OrderFragment.TAG) { OrderFragment.newInstance(request) }
                } ?: return

            else -> {}
        }
    }

    /**
     * Does nothing without a URL. The title falls back to screenName when args has none, so the
     * plain web-view link may get an empty title.
     */
    private fun handleDeepLinkWebView(args: Bundle, lv: WebViewParams, screenName: String) {
        goToWebView(
            url = args.getString(DeepLinkParam.URL.key) ?: return,
            title = args.getString(DeepLinkParam.TITLE.key, screenName),
            lv = lv,
        )
    }

    override fun getNavigator(): NavigationResult = this

    override fun onMessage(resultKey: String, result: DialogResult) = onDialogResult(resultKey, result)

    override fun start(intent: Intent) = launchIntent(intent)

    override fun back() = onBackPressed()

    override fun onRetry() {}

    override fun onNetworkChanged(connected: Boolean) {}

    override fun onDismissed() {}

    override fun onSearchQuery(query: String) {
        goToSageSearch(query)
    }

    override fun onSearchAction(action: String) {}

    override fun onMessage(message: String) {}

    fun onProcessDeepLinkParams(intent: Intent) {
        // An intent with no extras returns before skipNextIntent is set, so its later onNewIntent
        // is processed normally.
        val extras: Bundle = intent.extras ?: return
        skipNextIntent = true

        // The page is read as a serializable enum and may be null, which manageNewSeamlessDeepLink
        // ignores after the main-screen step.
        val pushPage: DeepLinkPage? =
            extras.getSerializable(DeepLinkParam.PAGE.key) as DeepLinkPage?

        val forceReturn = prefs.getBoolean("force_return_to_old_app")
        val forceReturnShown = settingsStore.get(PreferenceKeys.ForceReturnToOldAppDialogShown) == true

        // The force-return dialog appears at most once per stored flag. Showing it also turns the
        // new-app setting off and holds the page and extras in ForceReturnResult, so the deep link
        // can be replayed from onDialogResult.
        if (forceReturn && !forceReturnShown) {
            settingsStore.put(PreferenceKeys.ForceReturnToOldAppDialogShown, true)
            settingsStore.put(PreferenceKeys.NewAppEnabled, false)
            AlertDialogs.create(ForceReturnDialogConfig).apply { result = ForceReturnResult(pushPage, extras) }.create()
                .show(supportFragmentManager, "ru.quarevio.client.features.dialog.view.AlertDialogFragment")
        } else {
            manageNewSeamlessDeepLink(pushPage, extras)
        }
    }

    override fun setProgressVisible(isVisible: Boolean) {}

    override fun removeLoginFragment(backTag: String?) {
        // commitNow removes the login screen synchronously, so a lookup right after no longer
        // finds it.
        supportFragmentManager.findFragmentByTag(ForceLoginFragment.TAG)
            ?.also {
                supportFragmentManager.beginTransaction()
                    .remove(it)
                    .commitNow()
            }
    }

    override fun openWebReview(requestUrl: String, section: ReviewSendLandFromSection) {
        goToWebView(
            requestUrl,
            getString(R.string.web_view_review_toolbar_title),
            WebViewParams.SectionSource(section, null),
        )
    }

    override fun setStatusBarColorRes(colorRes: Int) {
        // Below API 23 the call does nothing, since light status bar icons need that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return

        window.statusBarColor = ContextCompat.getColor(this, colorRes)
        // Assignment replaces any other system UI flags on the decor view, leaving only dark
        // status bar icons.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun goToProfileWithContext(projectId: String, serviceId: String) {
        val analytics = AnalyticsBundle(FromSection.PAGE_SERVICE_SEARCH, null, null)
        // Opens the profile with only the project and service, the NEW_ORDER actions behaviour and
        // a service-search analytics source.
        val profileContext = ProfileContext(
            projectId,
            serviceId,
            null,
            null,
            null,
            null,
            null,
            null,
            ActionsBehaviour.NEW_ORDER,
            OrderSource.UC_SEARCH_PROFILE,
            false,
            true,
            null,
            null,
            analytics,
            null,
            false,
        )
        navigateTo(ProfileFragment.TAG) { ProfileFragment.newInstance(profileContext) }
    }

    /**
     * Pops only when at least two entries exist, so the bottom entry is never popped and false
     * means nothing was removed.
     */
    fun popBackStackAndSync(isImmediate: Boolean): Boolean = try {
        val entryCount = supportFragmentManager.backStackEntryCount
        if (entryCount > 1) {
            if (isImmediate) {
                supportFragmentManager.popBackStackImmediate()
            } else {
                supportFragmentManager.popBackStack()
            }
            // The entry below the popped one becomes the current screen.
            currentFragmentTag = supportFragmentManager
                .getBackStackEntryAt(entryCount - 2)
                .name
            true
        } else {
            false
        }
    } catch (e: IndexOutOfBoundsException) {
        false
    }

    /**
     * Pops immediately until the tag is current or nothing more can be popped. When the tag is not
     * in the stack, everything above the bottom entry is removed on the way.
     */
    fun goBackToTag(tag: String): Boolean {
        var popResult = true
        while (currentFragmentTag != tag && popResult) {
            popResult = popBackStackAndSync(true)
        }
        // Landing on the main screen also clears its child fragments, so it shows its root
        // content.
        if (currentFragmentTag == MainFragment.TAG && tag == currentFragmentTag) {
            val mainFragment = currentFragment as? MainFragment
            mainFragment?.clearChildFragments()
        }
        // True when the search reached the tag. Otherwise the result of one more pop attempt is
        // returned.
        return currentFragmentTag == tag || popBackStackAndSync(true)
    }

    /**
     * False while stopped or after state is saved, and in that case callers navigate forward
     * instead.
     */
    fun returnToMainIfNeeded(): Boolean = if (started) {
        goBackToTag(MainFragment.TAG)
    } else {
        false
    }

    override fun goToPresetDetails(id: Long) {
        val request = PresetDetailsRequest(PresetId(id))
        // keepState is false for this screen.
        navigateTo("PresetDetailsFragment", keepState = false) { PresetDetailsFragment.newInstance(request) }
    }

    override fun goToSearchCreateOrder(info: PServiceInfo) {
        goToRecentService(
            info,
            FromSection.PAGE_SERVICE_SEARCH,
            null,
        )
    }

    override fun goToProfile(
        requestId: String,
        serviceName: String,
        serviceId: String,
    ) {
        navigateTo(ProfileFragment.TAG) { ProfileFragment.newInstance(requestId, serviceName, serviceId) }
    }

    override fun goToStoriesAboutProfiX() {
        navigateTo(StoriesFragment.TAG) { StoriesFragment() }
    }

    override fun goToRecommendedOrder(info: PServiceInfo) {
        goToRecentService(
            info,
            FromSection.RECOMMENDED_ITEMS,
            null,
        )
    }

    override fun goToMain(fullLoad: Boolean) {
        // Without fullLoad, a successful return to main ends here. With fullLoad, a new
        // MainFragment replaces the current one even after that return.
        if (!returnToMainIfNeeded() || fullLoad) {
            navigateTo(MainFragment.TAG, replace = fullLoad) { MainFragment.newInstance(fullLoad) }
        }
    }

    override fun goToMain() {
        // Posts a new MainFragment only when the back-stack search could not reach one.
        if (!returnToMainIfNeeded()) {
            navigateTo(MainFragment.TAG) { MainFragment() }
        }
    }

    override fun goToMyOrders() {
        navigateTo(MyOrdersFragment.TAG) { MyOrdersFragment() }
    }

    /** The new order's catalogue: the city's projects, each opening its services' order. */
    fun goToRubricator() {
        navigateTo(RubricatorFragment.TAG, addToBackStack = true) { RubricatorFragment() }
    }

    override fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun goToSageSearch() {
        navigateTo(SageSearchFragment.TAG, addToBackStack = true) { SageSearchFragment() }
    }

    fun goToForceLogin() {
        // allowStateLoss is false for this request, unlike other calls, which keep the default of
        // true.
        navigateTo(
            ForceLoginFragment.TAG,
            replace = true,
            keepState = false,
            allowStateLoss = false,
        ) { ForceLoginFragment() }
    }

    override fun goToLogin() {
        goToLoginScreen()
    }

    override fun openAppInStore() {
        StoreIntentBuilder().buildStoreIntent(this)?.also {
            startActivity(it)
        }
    }

    fun goToLoginScreen(way: AuthStrategyType? = null) {
        // The strategy may be null. LoginFlow is prepared before it goes into the fragment's
        // arguments.
        val loginFlow = LoginFlow(way)
        loginFlow.prepare()
        navigateTo(LoginChooserFragment.TAG) { LoginChooserFragment.newInstance(loginFlow) }
    }

    fun goToCreateOrder(
        config: UcWizardConfig,
        fromSection: FromSection,
        abandonOrderContext: AbandonOrderContext?,
    ) {
        navigateTo(CreateOrderFragment.TAG, addToBackStack = true) {
            // The fragment also receives this activity.
            CreateOrderFragment.newInstance(config, this, abandonOrderContext, fromSection)
        }
    }

    fun showBanner(@StringRes messageResId: Int) {
        ErrorBanner(
            this,
            getString(messageResId),
            BannerDuration.SHORT,
        ).show()
    }

    override fun openProfiXActivity() {
        startActivity(
            Intent(this, ProfiXActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included,
                // before ProfiXActivity starts.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            },
        )
    }

    override fun goToOrderBySearch(requestId: String) {
        goToOrder(requestId, null, false, null)
    }

    /**
     * Looked up by currentFragmentTag, so it is null whenever no fragment carries that tag.
     */
    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag(currentFragmentTag)

    override fun goToPrepareOrder(info: ProfileOrderInfo) {
        // The info is stored first and then read back, so the wizard gets the repository's copy.
        profileOrderRepository.save(info)
        val saveInfo = profileOrderRepository.get()
        goToCreateOrder(
            UcWizardConfig(null, saveInfo, null, null, null, null, true),
            FromSection.PAGE_PREP,
            null,
        )
    }

    override fun getResultHandler(): ActivityProvider = this

    override fun goToCreateOrderFromSection(info: PServiceInfo, fromSection: FromSection) {
        goToRecentService(info, fromSection, null)
    }

    override fun goToProfiles(professionUuids: List<String>) {
        val title = getString(R.string.listing_specialists_toolbar_title)
        navigateTo(ListingFragment.TAG) { ListingFragment.newInstance(professionUuids, title) }
    }

    override fun goToOrder(
        orderId: String,
        seamlessTab: TabType?,
        isUnauth: Boolean,
        bannedProfileId: String?,
    ) {
        // Only MY_ORDER and LISTING open a specific order tab.
        val deepLink: OrderDeepLink? = when (seamlessTab) {
            TabType.MY_ORDER -> OrderDeepLink.FirstTab(isUnauth)
            TabType.LISTING -> OrderDeepLink.SecondTab(isUnauth)
            else -> null
        }
        navigateTo(OrderFragment.TAG) { OrderFragment.newInstance(orderId, deepLink, bannedProfileId) }
    }

    fun goToWebView(url: String, title: String?, lv: WebViewParams) {
        val webViewConfig = WebViewConfig(url, title, lv)
        val request = WebViewRequest(webViewConfig)
        navigateTo(WebViewFragment.TAG) { WebViewFragment.newInstance(request) }
    }

    override fun goToCreateOrderFromMain(projectId: String) {
        // Only the project id is set in the wizard config. The abandon context pairs that project
        // with the current profile id.
        val config = UcWizardConfig(null, null, null, null, projectId, null, false)
        val abandonOrderContext = AbandonOrderContext(projectId, profileStore.profileId())
        goToCreateOrder(
            config,
            FromSection.PAGE_MAIN_SCREEN,
            abandonOrderContext,
        )
    }

    override fun goToSageSearch(query: String?) {
        // A null query becomes an empty string, and the fragment also receives this activity's
        // class name.
        navigateTo(SageSearchFragment.TAG, addToBackStack = true) { SageSearchFragment.newInstance(query.orEmpty(), AppActivity::class.java.name) }
    }

    fun goToRecentService(
        info: PServiceInfo,
        fromSection: FromSection,
        wizardSession: String?,
    ) {
        val currentProfileOrderInfo = profileOrderRepository.get()
        // OrderSource.UC_SNOW_WHITE is chosen only when info.id equals 99999. Any other id gives a
        // null source.
        val source = if (info.id == 99999) {
            OrderSource.UC_SNOW_WHITE
        } else {
            null
        }
        goToCreateOrder(
            UcWizardConfig(
                info,
                currentProfileOrderInfo,
                source,
                info.searchTerm ?: info.name,
                wizardSession,
                null,
                false,
            ),
            fromSection,
            null,
        )
    }

    override fun sendFeedbackEmail() {
        // The email is built with the user's phone, the repository's order id and the current
        // profile id, any of which may be null.
        val intent = EmailIntentBuilder(
            session.user?.phone,
            profileOrderRepository.orderId(),
            profileStore.currentProfile()?.id,
            true,
        ).build(this)

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showBanner(R.string.email_error)
        }
    }

    override fun openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START)
    }

    override fun openNativeAppReview() {
        LinkedHashSet<Any>().also {
            startActivity(Intent(this, NativeAppReviewActivity::class.java))
        }
    }

    override fun launchIntent(intent: Intent) {
        startActivity(intent)
    }

    override fun returnToPaywall() {
        goBackToTag(PaywallFragment.TAG)
    }

    fun processIntent() {
        // A deferred deep link wins over the current intent. The current intent counts only when
        // it carries a page extra.
        val deferredIntent = deferredDeepLinkIntent ?: intent?.takeIf { it.hasExtra(DeepLinkParam.PAGE.key) }
        if (deferredIntent != null) {
            onProcessDeepLinkParams(deferredIntent)
            // onProcessDeepLinkParams set the skip flag, but this intent came through
            // processIntent rather than a later onNewIntent. It is reset so the next real intent
            // still runs.
            skipNextIntent = false
            deferredDeepLinkIntent = null
        } else {
            // Without a deep link the main screen is opened. An opening source with saved order
            // info then stores that info and pushes search for its profile on top.
            goToMain()
            val moduleContext = intent
                ?.getParcelableExtra<AppModuleContext>("AppActivity.EXTRA_MODULE_CONTEXT")
            val openingSource = moduleContext?.openingSource
            if (openingSource != null) {
                moduleContext.profileOrderInfo?.also { params ->
                    profileOrderRepository.save(params)
                    val profileId = params.profileId
                    navigateTo(SageSearchFragment.TAG, addToBackStack = true) {
                        SageSearchFragment.newInstance(profileId, openingSource.name, true)
                    }
                }
            }
        }
    }

    fun loadServiceAndCreateOrder(
        projectId: String?,
        serviceId: Int?,
        wizardSession: String?,
    ) {
        // Search stands in whenever the link cannot name a service. Neither a project nor a wizard
        // session, or no service id, both end here; for example, projectId "p" with no service
        // calls goToSageSearch("p").
        if (projectId == null && wizardSession == null) {
            goToSageSearch(projectId)
            return
        } else if (serviceId == null) {
            goToSageSearch(projectId)
            return
        }
        val finalServiceId = try {
            serviceId
        } catch (e: NumberFormatException) {
            ErrorLogger.error(e)
            goToSageSearch(projectId)
            return
        }
        // The progress indicator is shown here. Success, error and completion each hide it again.
        appViewModel.showProgress(true)
        val shortServiceInfoLoader = ServiceLoader(profileStore, LegacyNetworkClient((application as MainApplication).networkClient()))
        shortServiceInfoLoader.load(
            finalServiceId,
            object : LoadCallback {
                override fun onSuccess(response: Any?) {
                    // The loader's response is cast to PServiceInfo and the order wizard opens
                    // with the direct-link source and the link's wizard session.
                    val info = response as PServiceInfo
                    appViewModel.showProgress(false)
                    goToRecentService(
                        info,
                        FromSection.DIRECT_LINK,
                        wizardSession,
                    )
                }

                override fun onError(t: Throwable) {
                    ErrorLogger.error(t)
                    appViewModel.showProgress(false)
                    // A failed load is logged, and search for the project opens in place of the
                    // wizard.
                    goToSageSearch(projectId)
                }

                override fun onComplete() {
                    appViewModel.showProgress(false)
                }
            },
        )
    }

    /** The summary of the new order that a repeat made ([orderId]), over the screen the repeat came from. */
    override fun goToRepeatedOrder(orderId: Long) {
        val request = RepeatedOrderRequest(OrderId(orderId))
        // Pushed onto the back stack, so back returns to the screen the repeat came from.
        navigateTo(
            "OrderDetailsFragment",
            addToBackStack = true,
        ) { OrderDetailsFragment.newInstance(request) }
    }

    /**
     * Result of the version dialog's buttons: the update type for analytics and an optional web
     * URL for unsupported versions.
     */
    class VersionDialogResult(
        val updateType: AppUpdateType,
        val updateUrl: String?,
    ) : DialogResult {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The enum is written by name and the URL may be null. createFromParcel reads them
            // back in the same order.
            dest.writeString(updateType.name)
            dest.writeString(updateUrl)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<VersionDialogResult> {

            /**
             * valueOf fails on a name that is not a constant of AppUpdateType.
             */
            override fun createFromParcel(parcel: Parcel): VersionDialogResult = VersionDialogResult(
                updateType = AppUpdateType.valueOf(parcel.readString()!!),
                updateUrl = parcel.readString(),
            )

            override fun newArray(size: Int): Array<VersionDialogResult?> = arrayOfNulls(size)
        }
    }

    /**
     * Holds a deep link back while the force-return dialog is shown, so it can be replayed
     * afterwards.
     */
    class ForceReturnResult(val page: DeepLinkPage?, val args: Bundle?) :
        DialogResult {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A leading 0 or 1 marks whether a page follows. For example, a null page writes 0 and
            // then the bundle, while CHAT writes 1, "CHAT" and then the bundle.
            if (page == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(page.name)
            }
            dest.writeBundle(args)
        }

        companion object CREATOR : Parcelable.Creator<ForceReturnResult> {

            override fun createFromParcel(parcel: Parcel): ForceReturnResult = ForceReturnResult(
                page = if (parcel.readInt() == 0) null else DeepLinkPage.valueOf(parcel.readString()!!),
                args = parcel.readBundle(),
            )

            override fun newArray(size: Int): Array<ForceReturnResult?> = arrayOfNulls(size)
        }
    }
}
