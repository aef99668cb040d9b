/*
 * Hosts the React Native root component "main" inside an Expo-wrapped delegate and ties Android
 * lifecycle events to app services. onCreate injects dependencies, sets up edge-to-edge drawing,
 * then handles the launch intent, shows the splash unless told to skip it, and calls
 * TokenStorage.markShown. Push intents, whether at launch or through onNewIntent, cancel their
 * notification, dispatch their hash and are tracked.
 */
package ru.quarevio.client

import ru.quarevio.BackPressHandler
import preferences.CommonPreferences
import app.analytics.events.AnalyticsEvent
import app.nativetoken.NativeTokenStorageDelegate
import app.nativetoken.TokenStorage
import splash.SplashScreenManager
import app.notifications.NotificationsDispatcher
import app.notifications.events.NotificationEvents
import user.UserManager
import ru.quarevio.client.service.NotificationHelper
import ru.quarevio.shared.clickhouse.ClickhouseTracker
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.bridge.Arguments
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import javax.inject.Inject

class MainActivity : ReactActivity(), BackPressHandler {

    @Inject
    lateinit var nativeTokenStorageDelegate: NativeTokenStorageDelegate

    @Inject
    lateinit var appConfig: CommonPreferences

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var notificationsDispatcher: NotificationsDispatcher

    @Inject
    lateinit var notificationCenter: NotificationHelper

    @Inject
    lateinit var clickhouseTracker: ClickhouseTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as MainApplication).inject(this)
        // Dependencies are injected before this point because initStartup reaches them through
        // handleIntent.
        configureWindow()
        // Passing null discards any saved state, so the activity never restores a previous view
        // hierarchy.
        super.onCreate(null)
        initStartup()
    }

    private fun initStartup() {
        handleIntent(intent)
        // The splash is skipped only when launchArgs exists and its isSkipSplashScreen value is
        // the string "true"; a missing bundle or any other value shows it.
        intent.getBundleExtra("launchArgs")?.run {
            val isSkipSplashScreen =
                "true" == Arguments.fromBundle(this).getString("isSkipSplashScreen")
            if (!isSkipSplashScreen) SplashScreenManager.showIfNeeded(this@MainActivity)
        } ?: SplashScreenManager.showIfNeeded(this@MainActivity)
        TokenStorage.markShown(nativeTokenStorageDelegate)
    }

    @Suppress("DEPRECATION")
    private fun configureWindow() {
        // Below Android 11, transparent bars and layout flags give edge-to-edge drawing with light
        // navigation-bar icons; from Android 11 on, WindowCompat does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
    }

    override fun onDestroy() {
        SplashScreenManager.hide()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updating the stored intent keeps getIntent in step with the latest delivery.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        val isPush = intent.getBooleanExtra("is_push", false)
        val message = intent.getStringExtra("message").orEmpty()
        if (isPush) {
            var hash: String? = null
            // -2 marks an absent extra; any other value, including 0 or -1, cancels the
            // notification with that id.
            val orderId = intent.getIntExtra("order_id", -2)
            if (orderId != -2) {
                notificationCenter.cancelNotification(orderId)
            }
            if (intent.hasExtra("hsh")) {
                hash = intent.getStringExtra("hsh")
                if (hash != null) {
                    notificationsDispatcher.dispatch(NotificationEvents.NotificationHashEvent(hash))
                }
            }
            // Tracked for every push intent; the message is empty and the hash null when their
            // extras are missing.
            clickhouseTracker.track(AnalyticsEvent.PushOpenedEvent(message, intent.dataString, hash))
        }
    }

    override fun invokeDefaultOnBackPressed() {
        // On Android 11 and below, back sends the task to the background instead of finishing it.
        // moveTaskToBack(false) returns false when this activity is not the task root, and then
        // the default runs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            if (!moveTaskToBack(false)) {
                super.invokeDefaultOnBackPressed()
            }
            return
        }
        super.invokeDefaultOnBackPressed()
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    override fun getMainComponentName(): String = "main"

    override fun onResume() {
        super.onResume()
        // isActive is true only between onResume and onPause.
        userManager.isActive = true
    }

    override fun onPause() {
        super.onPause()
        userManager.isActive = false
    }

    /**
     * Returns the instance of the [ReactActivityDelegate], wrapping a [DefaultReactActivityDelegate]
     * whose Fabric flag comes from [DefaultNewArchitectureEntryPoint].
     */

    @Suppress("UNCHECKED_CAST")
    override fun createReactActivityDelegate(): ReactActivityDelegate {
        // mainComponentName resolves to "main", which must match the name the JavaScript side
        // registers.
        return ReactActivityDelegateWrapper(
            this,
            false,
            object : DefaultReactActivityDelegate(
                this,
                mainComponentName,
                DefaultNewArchitectureEntryPoint.fabricEnabled
            ) {}
        )
    }

    companion object
}
