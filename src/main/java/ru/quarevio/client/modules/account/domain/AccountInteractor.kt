/*
 * Carries out account operations by combining the stored session user, settings, key-value
 * preferences, network commands and screen callbacks. Results and failures reach the screen
 * through viewProvider.get() callbacks, not through return values. Logout and deletion tear down
 * shared state in the same order: chat socket, orders cache, stored user, session, then general
 * cache. File upload, contact sync and connectivity are handed to injected objects, both by
 * interface delegation and by explicit forwarding overrides. The stored user in accountStorage is
 * the shared state that refresh, load merging, renaming and social binding read or replace.
 */
package ru.quarevio.client.modules.account.domain

import android.net.Uri
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import org.joda.time.DateTime
import ru.quarevio.AccountListener
import ru.quarevio.AccountManager
import ru.quarevio.AccountCallbacks
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.AccountLoader
import ru.quarevio.CacheCleaner
import ru.quarevio.OrderChatsRepository
import ru.quarevio.ConnectivityMonitor as ConnectionChecker
import ru.quarevio.ContactsSyncer
import ru.quarevio.EventBus
import ru.quarevio.FileUploader
import ru.quarevio.LoadingController
import ru.quarevio.Navigator
import ru.quarevio.KeyValueStorage
import ru.quarevio.SettingsKeys
import ru.quarevio.SettingsStore
import ru.quarevio.UploadState
import ru.quarevio.UserSession
import ru.quarevio.ViewProvider
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.networking.commands.graphql.DeleteAccountCommand
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.user.commands.RequireCheckEmailNetworkCommand
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

/**
 * ContactsSyncer, FileUploader and ConnectionChecker are implemented by delegation to the matching
 * constructor arguments, so their members not overridden below go straight to those objects;
 * notificationsToggle may be null and every use goes through a safe call.
 */
class AccountInteractor(
    private val eventBus: AccountLoader,
    private val viewProvider: ViewProvider<AccountCallbacks>,
    private val accountStorage: UserSession,
    private val sessionManager: Navigator,
    private val cacheCleaner: CacheCleaner,
    private val taskQueue: EventBus,
    private val contactSyncer: ContactsSyncer,
    private val settingsStore: SettingsStore,
    private val preferences: KeyValueStorage,
    private val ordersRepository: OrdersRepository,
    private val notificationsToggle: LoadingController?,
    private val networkClient: LegacyNetworkClient,
    private val fileUploader: FileUploader,
    private val connectionChecker: ConnectionChecker,
    private val socketConnection: OrderChatsRepository,
    private val authService: AnalyticsUserIdTracker
) : AccountManager, ContactsSyncer by contactSyncer, FileUploader by fileUploader, ConnectionChecker by connectionChecker {

    override suspend fun logUserOut() {
        // The coroutine resumes only inside the posted event's callback, after goBack(), so code
        // after logUserOut runs with the session already cleared; if the callback never runs, the
        // caller stays suspended.
        suspendCoroutine<Unit> { continuation ->
            taskQueue.post(AnalyticsEvent.NotificationsReset(true) {
                socketConnection.disconnect()
                ordersRepository.clearCache()
                accountStorage.user = null
                // Forget when the confirmation e-mail was last sent
                accountStorage.lastEmailCheckTime = 0L
                accountStorage.clearSession()
                cacheCleaner.clear()
                sessionManager.goBack()
                continuation.resume(Unit)
            })
        }
    }

    override fun setUserName(userName: String) {
        // Does nothing when no user is stored; the name is changed on the stored object itself, so
        // the accountStorage.user setter is not called.
        accountStorage.user?.name = userName
    }

    override fun refreshAccount() {
        // Without a stored user nothing is shown and no load is started; otherwise the cached user
        // is shown first, then eventBus is invoked with a listener wrapping this interactor.
        accountStorage.user?.let {
            viewProvider.get().onUserLoaded(it)
            eventBus(AccountListener(this))
        }
    }

    override fun reportLastEmailCheck() {
        // Reports 0 after logout or before any successful check-email request.
        viewProvider.get().onConfirmEmailTimeReceived(accountStorage.lastEmailCheckTime)
    }

    override fun deleteAccount() {
        // The success lambda receives a Boolean: true runs the same teardown as logout but keeps
        // lastEmailCheckTime and does not navigate; false is reported through the same
        // onNetworkError used for transport failures.
        networkClient.executeValidated(DeleteAccountCommand(), {
            if (it) {
                socketConnection.disconnect()
                ordersRepository.clearCache()
                accountStorage.user = null
                accountStorage.clearSession()
                cacheCleaner.clear()
                viewProvider.get().onAccountDeleted()
            } else {
                viewProvider.get().onNetworkError(IllegalStateException("Account deleting error"))
            }
        }, { viewProvider.get().onNetworkError(it) })
    }

    override fun isFacebookSdkInitialized(): Any {
        return preferences.getBoolean("facebook_sdk_initialize")
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        // The setting is saved first; with a null toggle only the setting changes, otherwise
        // enabling reloads main blocks and disabling resets.
        settingsStore[SettingsKeys.NotificationsEnabled] = enabled
        if (enabled) notificationsToggle?.loadMainBlocks(true) else notificationsToggle?.reset()
    }

    override fun checkEmail(email: String) {
        networkClient.execute(RequireCheckEmailNetworkCommand(email), {
            // A response counts as successful only when data is present, data.sent is true and
            // errors is empty; any other combination throws with the request id, data and errors
            // in the message.
            if (it.data == null || !it.data.sent || !it.errors.isEmpty()) {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${it.requestInfo.requestId} is unsuccessful: data = ${it.data}, errors = ${it.errors}",
                    it.requestInfo
                )
            }

            val sent = it.data.sent
            if (sent) {
                // Milliseconds since the epoch, kept by the session so the value survives a restart.
                val time = DateTime().millis
                accountStorage.lastEmailCheckTime = time
            }
            // The email is passed back with the result so the screen can match it to the request.
            viewProvider.get().onCheckEmailResult(sent, email)
        }, {
            viewProvider.get().onCheckEmailError(it, email)
        })
    }

    override fun isPrivacyAccepted(): Boolean {
        // Comparing with true makes an unset key read as false.
        return settingsStore[SettingsKeys.NotificationsEnabled] == true
    }

    override fun resetFriendsPrompt() {
        settingsStore[SettingsKeys.FriendsPromptShownBool] = false
    }

    override fun isFriendsRecommendationsEnabled(): Boolean {
        return preferences.getBoolean("friends_recommendations")
    }

    override fun loadFileResult(s: String): Flow<UploadState>? {
        // A null flow from the uploader is passed through unchanged.
        return fileUploader.getUploadFlow(s)
    }

    override fun isPromptShown(): Boolean {
        // An unset key reads as false, so the prompt counts as not shown until markPromptShown
        // runs.
        return settingsStore[SettingsKeys.BatteryPromptShownBool] == true
    }

    override fun uploadFile(id: Long, name: String, files: Map<Uri, FileType>): String {
        // This and the other upload and path overrides below return exactly what fileUploader
        // returns, with no added checks.
        return fileUploader.uploadDocuments(id, name, files)
    }

    override fun isConnectionAvailable(): Boolean {
        return connectionChecker.isConnected()
    }

    override fun buildFileUrl(fileKey: String, fileName: String): String {
        return fileUploader.uploadMessengerPhoto(fileKey, fileName)
    }

    override fun resolveFileKey(path: String): String {
        return fileUploader.uploadAccountPhoto(path)
    }

    override suspend fun updateNotifications(enabled: Boolean) {
        // Suspends for as long as the syncer's own update takes.
        contactSyncer.updateNotifications(enabled)
    }

    override fun uploadAttachment(id: Long, name: String, files: Map<String, FileType>): String {
        return fileUploader.uploadFilesByPath(id, name, files)
    }

    override fun hasPendingSync(): Boolean {
        return contactSyncer.hasPendingSync()
    }

    override fun resolveUriPath(uri: Uri): String {
        return fileUploader.uploadAccountPhotoFromUri(uri)
    }

    override fun markPromptShown() {
        settingsStore[SettingsKeys.BatteryPromptShownBool] = true
    }

    /** The backend's account leaves out the linked networks and the e-mail's confirmation: the stored user's stay. */
    override fun onAccountLoaded(user: User) {
        val stored = accountStorage.user
        // Other fields come from the backend user; confirmation survives only for the same email,
        // e.g. stored a@x confirmed and loaded a@x stays true, loaded b@x becomes false, and with
        // no stored user it is false and socialBinds is empty.
        val merged = user.copy(
            isEmailConfirmed = stored?.isEmailConfirmed == true && stored.email == user.email,
            socialBinds = stored?.socialBinds.orEmpty(),
        )
        accountStorage.user = merged
        // The screen receives the merged user, not the raw backend copy.
        viewProvider.get().onUserUpdated(merged)
    }

    /** Marks the network bound to the stored user. */
    fun saveSocialBinding(socialType: SocialType, isNetworkAvailable: Boolean) {
        // No-op without a stored user; adding the pair overwrites any existing entry for that type
        // with true and keeps the others, and assigning the copy goes through the setter, unlike
        // setUserName.
        accountStorage.user?.let { accountStorage.user = it.copy(socialBinds = it.socialBinds + (socialType to true)) }
    }
}
