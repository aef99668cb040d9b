/*
 * Connects native token storage to the app's credential store, user manager, preferences,
 * notification dispatcher and endpoint regulator. Saved tokens go to the credential store or to
 * the user manager depending on the user id and the login state. Loaded tokens come back with the
 * "JWT " prefix removed. The class also relays notification settings as events and rebuilds the
 * endpoint set from a JSON string.
 */
package app.session

import android.content.Context
import app.ads.AdsKey
import ru.quarevio.Credential as DeviceSession
import ru.quarevio.CredentialStore as CredentialStorage
import ru.quarevio.shared.network.credential.JwtCredentialType
import app.endpoint.EndPointRegulator
import app.logging.reportException
import app.nativetoken.NativeTokenStorageDelegate
import app.nativetoken.SavedToken
import app.notifications.NotificationsDispatcher
import app.notifications.events.NotificationEvents
import app.preferences.CommonPreferences
import app.user.UserManager
import org.json.JSONException
import org.json.JSONObject
import ru.quarevio.client.networking.config.DailyConfig
import ru.quarevio.client.networking.config.EndPoint
import ru.quarevio.client.networking.config.ProductionConfig
import ru.quarevio.client.repositories.user.data.User
import kotlin.text.replaceFirst

class SessionManagerImpl(
    private val context: Context,
    private val notificationsDispatcher: NotificationsDispatcher,
    private val commonPreferences: CommonPreferences,
    private val credentialStorage: CredentialStorage,
    private val userManager: UserManager,
    private val endPointRegulator: EndPointRegulator
) : NativeTokenStorageDelegate {
    /**
     * Picks where to store the token. A missing user id saves a SESSION credential. A user id
     * while already authorized saves a CLIENT credential. Otherwise the token is set on a new User
     * and the credential store is left untouched.
     */
    override fun saveSession(info: SavedToken) {
        with(info) {
            if (userId.isNullOrEmpty()) {
                credentialStorage.save(
                    DeviceSession(token = token, type = JwtCredentialType.SESSION)
                )
            } else if (userManager.isAuthorized()) {
                credentialStorage.save(
                    DeviceSession(token = token, type = JwtCredentialType.CLIENT)
                )
            } else {
                userManager.setUser(
                    User("", token, userId, "")
                )
            }
        }
    }

    override fun loadSession(): SavedToken? {
        // An ORDER credential is treated as absent. Only a leading "JWT " is stripped, so "JWT
        // abc" gives "abc" and "abc" stays as it is.
        val savedCredentials = credentialStorage.load()?.let {
            if (it.type != JwtCredentialType.ORDER) it.token else null
        }?.removePrefix("JWT ")
        // Returns null when there is no usable credential. The user id in the result is null when
        // no user is current.
        return if (savedCredentials != null) {
            SavedToken(
                savedCredentials,
                userManager.getCurrentUser()?.id
            )
        } else null
    }

    /**
     * Clears only the credential store, so any user set through the user manager remains.
     */
    override fun clearCredentials() {
        credentialStorage.clear()
    }

    override fun getProviderName(): String = "huawei"

    override fun getAuthHeader(): String = commonPreferences.get(AdsKey.GOOGLE_CLICK_ID)

    override fun getDeviceToken(): String = notificationsDispatcher.getDeviceToken()

    override fun getPushToken(): String = commonPreferences.get(AdsKey.GOOGLE_VALUE)

    override fun getUserId(): String = userManager.uid

    override fun isNotificationsEnabled(): Boolean = notificationsDispatcher.isNotificationsEnabled()

    override fun isAdsAllowed(): Boolean = notificationsDispatcher.isAdsAllowed()

    /**
     * Each setting sends an event only when it differs from the dispatcher's current value, so
     * repeated calls with the same values do nothing. The callbacks passed along are no-ops.
     */
    override fun setNotificationSettings(notificationsEnabled: Boolean, adsAllowed: Boolean) {
        if (notificationsDispatcher.isNotificationsEnabled() != notificationsEnabled) {
            notificationsDispatcher.dispatch(
                NotificationEvents.MarketingChangedEvent(notificationsEnabled, ::ignoreNotificationsEnabled)
            )
        }
        if (notificationsDispatcher.isAdsAllowed() != adsAllowed) {
            notificationsDispatcher.dispatch(
                NotificationEvents.TransactionalChangedEvent(adsAllowed, ::ignoreAllowAdsEnabled)
            )
        }
    }

    /**
     * Parses the endpoint JSON and adds a trailing "/" to each URL. Production is chosen only when
     * the gate exactly equals the production warp endpoint, and that choice also selects
     * pushSender and salt. The endpoint regulator is updated only as the last step, so a parse
     * failure leaves the current endpoints unchanged.
     */
    override fun updateEndpoints(endpointsJson: String) {
        try {
            val json = JSONObject(endpointsJson)
            val gate = json.getString("gateEndpoint") + "/"
            val productionEndPoint = ProductionConfig.endPoint
            val isProduction = gate == productionEndPoint.warp
            val (pushSender, salt) = if (isProduction) {
                productionEndPoint.pushSender to productionEndPoint.salt
            } else {
                val dailyEndPoint = DailyConfig.endPoint
                dailyEndPoint.pushSender to dailyEndPoint.salt
            }
            val rtpEndpoint = (json.getString("rtpEndpoint") + "/").replaceFirst(
                if (isProduction) "https" else "http",
                if (isProduction) "wss" else "ws"
            )
            endPointRegulator.updateEndPoint(
                EndPoint(
                    warp = gate,
                    chat = rtpEndpoint,
                    pushSender = pushSender,
                    salt = salt,
                    logsUrl = json.getString("logEndpoint") + "/"
                )
            )
        } catch (e: JSONException) {
            // Only JSON errors, such as bad syntax or a missing key, are reported and swallowed.
            // Any other exception reaches the caller.
            reportException(context, e)
        }
    }

    private fun ignoreNotificationsEnabled(notificationsEnabled: Boolean) {}

    private fun ignoreAllowAdsEnabled(allowAdsEnabled: Boolean) {}
}
