/*
 * Builds the shared analytics event parameters from the package manager, Build constants, system
 * settings, the telephony service and resources, together with the user manager, the network state
 * source and values given to the constructor. Most getters read their source on every call; only
 * the package info, loaded lazily, and the session id are held. The session id is a random UUID
 * that reset replaces, and logout and clearUserData both run reset. The lifecycle, tracking and
 * token hooks do nothing, and several identifiers and attribution values are fixed at null.
 */
package params

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import app.preferences.CommonPreferences
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import networkstate.NetworkState
import networkstate.NetworkStateSource
import permissions.SystemNotificationsPermissionProvider
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.shared.clickhouse.CommonParamsHelper
import user.UserManager

/**
 * The common event parameters, read from the device, the user and the inputs the module computes.
 */
class CommonParamsHelperImpl(
    private val userManager: UserManager,
    private val commonPreferences: CommonPreferences,
    private val networkStateProvider: NetworkStateSource,
    private val context: Context,
    private val installationDate: String,
    private val isFirstRun: Boolean,
    private val systemNotificationsPermissionProvider: SystemNotificationsPermissionProvider,
) : CommonParamsHelper {

    /**
     * Made once when the instance is created and replaced only by reset, so every logout or
     * clearUserData starts a new session id.
     */
    private var sessionId = UUID.randomUUID().toString()

    /**
     * Looked up with flags 0 on first use and then reused; getAppVersionName and getAppVersionCode
     * both read this one result.
     */
    private val packageInfo by lazy { context.packageManager.getPackageInfo(context.packageName, 0) }

    /**
     * Fetched again on every access; the safe cast gives null when the service is missing, and
     * callers then fall back to an empty string, null or NONE.
     */
    private val telephony: TelephonyManager?
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /**
     * A null versionName becomes an empty string.
     */
    override fun getAppVersionName(): String = packageInfo.versionName.orEmpty()

    @Suppress("DEPRECATION")
    override fun getAppVersionCode(): Int? = packageInfo.versionCode

    /**
     * Reads the FLAG_DEBUGGABLE bit of the installed app; `and` binds tighter than `!=`, so this
     * is (flags and FLAG) != 0, and isTestEnvironment compares against the same "debug" string.
     */
    override fun getBuildType(): String =
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) "debug" else "release"

    /**
     * Same value as getDeviceId: the ANDROID_ID setting, or an empty string when it is null.
     */
    override fun getUid(): String = getDeviceId()

    override fun isNetworkAvailable(): Boolean = networkStateProvider.state.isConnected()

    /**
     * True only when Build.TAGS is non-null and contains "test-keys"; null tags give false.
     */
    override fun isRooted(): Boolean = Build.TAGS?.contains("test-keys") == true

    override fun getDeviceId(): String = getAndroidId().orEmpty()

    override fun getSessionId(): String = sessionId

    override fun getLocale(): String = Locale.getDefault().toLanguageTag()

    override fun getTimezone(): String = TimeZone.getDefault().id

    override fun getCarrierName(): String = telephony?.networkOperatorName.orEmpty()

    override fun getDeviceModel(): String = Build.MODEL.orEmpty()

    override fun getOsVersion(): String = Build.VERSION.RELEASE.orEmpty()

    /**
     * runCatching turns any exception from the installer lookup into null, which orEmpty then
     * turns into an empty string.
     */
    override fun getInstallSource(): String =
        runCatching { context.packageManager.getInstallerPackageName(context.packageName) }.getOrNull().orEmpty()

    override fun getAppName(): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * Width by height of the current display metrics in pixels; for example, 1080 by 2400 gives
     * "1080x2400".
     */
    override fun getScreenSize(): String = context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

    /**
     * Masks out the size bits of screenLayout before comparing, so LARGE and XLARGE count as a
     * tablet and UNDEFINED, SMALL and NORMAL do not.
     */
    override fun isTablet(): Boolean =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    override fun onStart() {}

    override fun onStop() {}

    override fun getExperiments(): List<String> = emptyList()

    override fun trackStartup() {}

    override fun requestPermissions() {}

    override fun reset() {
        // A new random id, so events sent after this call carry a different session.
        sessionId = UUID.randomUUID().toString()
    }

    override fun refreshToken() {}

    override fun logout() = reset()

    override fun clearUserData() = reset()

    override fun flushEvents() {}

    /**
     * Never null here: true exactly when getBuildType returns "debug".
     */
    override fun isTestEnvironment(): Boolean? = getBuildType() == "debug"

    /** The uid that A/B tests are asked for (the session uid, as the A/B test manager sends it). */
    override fun getUidAb(): List<Any?>? = userManager.appsFlyerId.takeIf { it.isNotEmpty() }?.let { listOf(it) }

    override fun getPlatform(): CommonParamsHelper.Platform = CommonParamsHelper.Platform.ANDROID

    override fun getKkId(): Int? = userManager.kkId()

    /**
     * Builds a new PreferencesCityStorage on each call; the result is null when no city is stored.
     */
    override fun getUserGityId(): String? = PreferencesCityStorage(context).getCity()?.id

    override fun getUserCountryId(): String? = null

    override fun getIpImpliedUserCountryId(): String? = null

    /**
     * An empty appsFlyerId becomes null, the same emptiness rule that getUidAb applies before
     * wrapping the id in a one-element list.
     */
    override fun getAppsflyerDeviceId(): String? = userManager.appsFlyerId.ifEmpty { null }

    override fun getIdfa(): String? = null

    override fun getIdfv(): String? = null

    override fun getAdvertisingId(): String? = null

    /**
     * Can be null; getDeviceId and getUid turn null into an empty string, and this method passes
     * it on as null.
     */
    override fun getAndroidId(): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    override fun getAppVersion(): String? = getAppVersionName()

    override fun getDeviceBrand(): String? = Build.BRAND

    override fun getInstallTime(): String? = installationDate

    override fun getInstallAppVersion(): String? = null

    override fun getMobileMediaSource(): String? = null

    override fun getMobileCampaign(): String? = null

    override fun getClientHasPhoto(): Boolean? = null

    /**
     * An empty operator name, including the case where no telephony service exists, becomes null.
     */
    override fun getCarrier(): String? = getCarrierName().ifEmpty { null }

    override fun isFirstStart(): Boolean? = isFirstRun

    override fun isPushSystemAllowed(): Boolean? = systemNotificationsPermissionProvider.isAllowed

    /**
     * Reads the network state source again on each call, so successive parameters can reflect
     * different states.
     */
    override fun getInternetConnectionType(): String? = networkStateProvider.state.type

    override fun isVpnEnabled(): Boolean? = networkStateProvider.state.vpn

    /**
     * Reads the telephony network type only while the network state is cellular. Any other state,
     * a missing service or a thrown exception gives NONE; the mapping then yields, for example,
     * MOB_4G for NR and MOB_3G for UMTS.
     */
    override fun getMobileNetworkClass(): CommonParamsHelper.MobileNetwork {
        // Reads the state here; the other network getters read it again on their own calls.
        if (networkStateProvider.state !is NetworkState.CellularState) return CommonParamsHelper.MobileNetwork.NONE
        @Suppress("DEPRECATION", "MissingPermission")
        val type = runCatching { telephony?.networkType }.getOrNull() ?: return CommonParamsHelper.MobileNetwork.NONE
        return when (type) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> CommonParamsHelper.MobileNetwork.MOB_2G
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR -> CommonParamsHelper.MobileNetwork.MOB_4G
            // This branch must stay explicit, because without it UNKNOWN would fall into else and
            // be reported as 3G.
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> CommonParamsHelper.MobileNetwork.NONE
            else -> CommonParamsHelper.MobileNetwork.MOB_3G
        }
    }
}
