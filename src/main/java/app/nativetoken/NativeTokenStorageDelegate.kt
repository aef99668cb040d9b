package app.nativetoken

/**
 * What the native token module asks of the app: the session token, endpoints and notification settings.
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
