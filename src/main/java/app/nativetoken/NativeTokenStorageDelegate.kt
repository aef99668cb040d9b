package app.nativetoken

/**
 * Native side of the token storage that the JS shell reads and writes through [TokenStorage].
 */
interface NativeTokenStorageDelegate {
    fun saveSession(info: SavedToken)

    fun loadSession(): SavedToken?

    fun clearCredentials()

    fun getProviderName(): String

    fun getAuthHeader(): String

    fun getDeviceToken(): String

    fun getPushToken(): String

    fun getUserId(): String

    fun isNotificationsEnabled(): Boolean

    fun isAdsAllowed(): Boolean

    fun setNotificationSettings(notificationsEnabled: Boolean, adsAllowed: Boolean)

    fun updateEndpoints(endpointsJson: String)
}
