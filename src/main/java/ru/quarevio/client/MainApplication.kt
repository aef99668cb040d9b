package ru.quarevio.client

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import androidx.work.Configuration
import app.endpoint.EndPointRegulator
import app.logging.reportException
import container.AppContainer
import kotlinx.serialization.json.Json
import ru.quarevio.AppInfo
import ru.quarevio.AuthHandler
import ru.quarevio.ClientConfig
import ru.quarevio.ConnectivityMonitor
import ru.quarevio.Credential
import ru.quarevio.CredentialStore
import ru.quarevio.ErrorReporter
import ru.quarevio.NetworkClient
import ru.quarevio.SessionHolder
import ru.quarevio.client.networking.config.EndPoint
import ru.quarevio.client.networking.config.ProductionConfig
import ru.quarevio.client.service.NotificationHelper
import ru.quarevio.shared.clickhouse.ClickhouseTracker
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.internal.NetworkClientImpl
import ru.quarevio.shared.network.internal.engine.NetworkEngineImpl
import ru.quarevio.shared.network.internal.httpclient.ClientEngineFactory
import ru.quarevio.shared.network.internal.httpclient.HttpClientFactory
import ru.quarevio.shared.network.internal.requestbuilder.RequestBuilderDelegate
import ru.quarevio.shared.network.internal.tokenupdate.TokenUpdateDelegate
import ru.quarevio.shared.network.version.VersionCheckerImpl

/**
 * The Application: builds the network engine against the endpoints in use and counts the started
 * activities.
 */
class MainApplication : Application(), AppContainer, Configuration.Provider {

    lateinit var endPointRegulator: EndPointRegulator
    lateinit var authHandler: AuthHandler
    override lateinit var notificationHelper: NotificationHelper

    /** Set by the analytics graph (analytics/di), which is not in the build yet. */
    lateinit var clickhouseTracker: ClickhouseTracker
    private lateinit var networkClient: NetworkClient

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ActivityCounter)
        endPointRegulator = EndPointRegulator(backendEndPoint() ?: ProductionConfig.endPoint)
        val appInfo = ClientAppInfo(endPointRegulator)
        val json = Json { ignoreUnknownKeys = true }
        val config = ClientConfig()
        val reporter = object : ErrorReporter {
            override fun report(error: Throwable?) {
                error?.let { reportException(this@MainApplication, it) }
            }
        }
        val connectivity = ConnectivityMonitor {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
        }
        val holder = SessionHolder(PreferencesCredentialStore(this))
        val requestBuilder = RequestBuilderDelegate(appInfo, holder, config)
        val httpClient = HttpClientFactory().createClient(
            ClientEngineFactory().createEngine(30, 30), appInfo, json, reporter, false, config,
        )
        val tokens = TokenUpdateDelegate(httpClient, connectivity, holder, requestBuilder, reporter)
        val engine = NetworkEngineImpl(httpClient, connectivity, json, requestBuilder, tokens, app.client.NativeSignatureProvider(ru.quarevio.wunderwafer.rn.WWFNativeBridge()) { reporter.report(it) })
        authHandler = VersionCheckerImpl(appInfo, engine)
        networkClient = NetworkClientImpl(engine, authHandler)
        notificationHelper = NotificationHelper(this).apply { createNotificationChannel2() }
    }

    override fun networkClient(): NetworkClient = networkClient

    /** WorkManager starts on first use with this configuration (the manifest names no start-up provider). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /** The backend the start and the tests name in the system property [BACKEND_PROPERTY]. */
    private fun backendEndPoint(): EndPoint? = System.getProperty(BACKEND_PROPERTY)?.trimEnd('/')?.let {
        EndPoint(
            warp = "$it/",
            chat = it.replaceFirst("http", "ws") + "/",
            pushSender = "$it/",
            salt = "",
            logsUrl = "$it/",
        )
    }

    private class ClientAppInfo(private val endPoints: EndPointRegulator) : AppInfo {
        override val uiType = AppInfo.UiType("CLIENT")
        override val uiApp = AppInfo.UiApp("KMP")
        override val version = "5.5.0"
        override val platformVersion: String = Build.VERSION.RELEASE ?: ""
        override val city: String? = null
        override val uid: String? = null
        override val serviceUrl get() = endPoints.currentEndpoint().warp
        override val alternateUrl get() = endPoints.currentEndpoint().warp
        override fun platformName() = "android"
        override fun appName() = "client"
        override fun versionName() = version
        override fun buildNumber() = "260581043"
    }

    /** The JWT credential, kept in the app's preferences between runs. */
    private class PreferencesCredentialStore(context: Context) : CredentialStore {
        private val preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

        override fun load(): Credential? {
            val token = preferences.getString("token", null) ?: return null
            val type = preferences.getString("type", null)?.let { runCatching { JwtCredentialType.valueOf(it) }.getOrNull() }
            return type?.let { Credential(token, it) }
        }

        override fun save(credential: Credential) {
            preferences.edit().putString("token", credential.token).putString("type", credential.type.name).apply()
        }

        override fun clear() {
            preferences.edit().clear().apply()
        }
    }

    private object ActivityCounter : ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            openActivitiesCount++
        }

        override fun onActivityStopped(activity: Activity) {
            openActivitiesCount--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        const val BACKEND_PROPERTY = "quarevio.backend"

        @JvmStatic
        var openActivitiesCount = 0
            private set

        @JvmStatic
        fun isInForeground(): Boolean = openActivitiesCount > 0
    }
}
