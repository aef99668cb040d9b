package app.nativetoken

/**
 * Entry of the JS token module into the native session. Until MainActivity hands over its delegate,
 * getters give null and setters do nothing.
 */
object TokenStorage {
    @Volatile
    private var delegate: NativeTokenStorageDelegate? = null

    fun markShown(delegate: NativeTokenStorageDelegate) {
        this.delegate = delegate
    }

    fun loadToken(): SavedToken? = delegate?.loadSession()

    fun saveToken(token: SavedToken) {
        delegate?.saveSession(token)
    }

    fun deleteToken() {
        delegate?.clearCredentials()
    }

    fun setEndpoints(endpoints: String) {
        delegate?.updateEndpoints(endpoints)
    }

    fun getNotificationsToken(): String? = delegate?.getDeviceToken()

    /**
     * Push first, then the second (ads) status.
     */
    fun getNotificationsStatuses(): List<Boolean>? =
        delegate?.let { listOf(it.isNotificationsEnabled(), it.isAdsAllowed()) }

    fun setNotificationsStatuses(firebase: Boolean, huawei: Boolean) {
        delegate?.setNotificationSettings(firebase, huawei)
    }

    fun getMarketingCampaign(): String? = delegate?.getAuthHeader()

    fun getMediaSource(): String? = delegate?.getPushToken()

    fun getUid(): String? = delegate?.getUserId()

    fun getBuildType(): String? = delegate?.getProviderName()
}
