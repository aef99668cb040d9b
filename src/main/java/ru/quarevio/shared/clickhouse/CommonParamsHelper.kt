/*
 * Defines what the analytics code can ask of the host: device, app, user and network attributes,
 * lifecycle and account actions, and two enums whose constants carry fixed API strings.
 */
package ru.quarevio.shared.clickhouse

interface CommonParamsHelper {

    fun getAppVersionName(): String

    /**
     * Returns Int?, unlike getAppVersionName, so callers must handle a missing code.
     */
    fun getAppVersionCode(): Int?

    fun getBuildType(): String

    fun getUid(): String

    fun isNetworkAvailable(): Boolean

    fun isRooted(): Boolean

    fun getDeviceId(): String

    fun getSessionId(): String

    fun getLocale(): String

    fun getTimezone(): String

    fun getCarrierName(): String

    fun getDeviceModel(): String

    fun getOsVersion(): String

    fun getInstallSource(): String

    fun getAppName(): String

    fun getScreenSize(): String

    fun isTablet(): Boolean

    fun onStart()

    fun onStop()

    fun getExperiments(): List<String>

    fun trackStartup()

    fun requestPermissions()

    fun reset()

    fun refreshToken()

    fun logout()

    fun clearUserData()

    fun flushEvents()

    /**
     * Nullable, so an implementation can report unknown apart from true or false.
     */
    fun isTestEnvironment(): Boolean?

    fun getUidAb(): List<Any?>?

    fun getPlatform(): Platform

    fun getKkId(): Int?

    fun getUserGityId(): String?

    fun getUserCountryId(): String?

    fun getIpImpliedUserCountryId(): String?

    fun getAppsflyerDeviceId(): String?

    fun getIdfa(): String?

    fun getIdfv(): String?

    fun getAdvertisingId(): String?

    fun getAndroidId(): String?

    fun getAppVersion(): String?

    fun getDeviceBrand(): String?

    fun getInstallTime(): String?

    fun getInstallAppVersion(): String?

    fun getMobileMediaSource(): String?

    fun getMobileCampaign(): String?

    fun getClientHasPhoto(): Boolean?

    fun getCarrier(): String?

    fun isFirstStart(): Boolean?

    fun isPushSystemAllowed(): Boolean?

    fun getInternetConnectionType(): String?

    fun isVpnEnabled(): Boolean?

    fun getMobileNetworkClass(): MobileNetwork

    /**
     * Use getApiValue rather than name for the API string: MOB_4G gives "4G" and NONE gives
     * "None".
     */
    enum class MobileNetwork(
        private val apiVal: String
    ) {

        MOB_2G("2G"),
        MOB_3G("3G"),
        MOB_4G("4G"),
        NONE("None")
        ;

        fun getApiValue(): String = apiVal

    }

    /**
     * IOS maps to "iOS", so the constant name and the API value differ in casing.
     */
    enum class Platform(
        private val apiVal: String
    ) {

        ANDROID("Android"),
        IOS("iOS")
        ;

        fun getApiValue(): String {
            return apiVal
        }

    }

}
