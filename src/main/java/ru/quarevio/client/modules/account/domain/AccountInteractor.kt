package ru.quarevio.client.modules.account.domain

import android.net.Uri
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.joda.time.DateTime
import ru.quarevio.AccountListener
import ru.quarevio.AccountManager
import ru.quarevio.AccountView
import ru.quarevio.AnalyticsEvent2
import ru.quarevio.AnalyticsTracker2
import ru.quarevio.AppInfoProvider2
import ru.quarevio.CacheCleaner
import ru.quarevio.ChatApi2
import ru.quarevio.ConnectionChecker
import ru.quarevio.ContactsSyncer
import ru.quarevio.DataSource
import ru.quarevio.EventBus
import ru.quarevio.FileUploader
import ru.quarevio.LoadingController
import ru.quarevio.Navigator
import ru.quarevio.PreferenceKeys
import ru.quarevio.PreferenceStore2
import ru.quarevio.ResultStream
import ru.quarevio.SettingsKeys
import ru.quarevio.SettingsStore
import ru.quarevio.Task
import ru.quarevio.UploadState
import ru.quarevio.UserSession
import ru.quarevio.ViewProvider
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.networking.commands.graphql.DeleteAccountCommand
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.user.commands.RequireCheckEmailNetworkCommand
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

/**
 * Implements AccountManager and also exposes ContactsSyncer, FileUploader and ConnectionChecker
 * through delegation to the injected instances; the explicit overrides below forward to those same
 * objects.
 */
class AccountInteractor(
    private val eventBus: AppInfoProvider2,
    private val viewProvider: ViewProvider<AccountView>,
    private val accountStorage: UserSession,
    private val sessionManager: Navigator,
    private val cacheCleaner: CacheCleaner,
    private val taskQueue: EventBus,
    private val contactSyncer: ContactsSyncer,
    private val settingsStore: SettingsStore,
    private val preferences: PreferenceStore2,
    private val ordersRepository: OrdersRepository,
    private val notificationsToggle: LoadingController,
    private val networkClient: LegacyNetworkClient,
    private val fileUploader: FileUploader,
    private val connectionChecker: ConnectionChecker,
    private val socketConnection: ChatApi2,
    private val authService: AnalyticsTracker2
) : AccountManager, ContactsSyncer by contactSyncer, FileUploader by fileUploader, ConnectionChecker by connectionChecker {

    override suspend fun logUserOut() {
        // Suspends the caller until the Logout event runs its callback, so logUserOut returns only
        // after every teardown step below has finished. If the callback never runs, the caller
        // stays suspended.
        suspendCoroutine<Unit> { continuation ->
            taskQueue(AnalyticsEvent2.Logout {
                // The same teardown sequence as deleteAccount, plus the e-mail time reset and the
                // navigator reset.
                socketConnection.disconnect()
                ordersRepository.subscribeTo(DataSource.CACHE)
                accountStorage.clearUser()
                // Forget when the confirmation e-mail was last sent
                accountStorage.lastEmailCheckTime = 0L
                // Removes the persisted send time as well as the in-memory field; apply writes
                // asynchronously.
                val editor = accountStorage.preferenceStorage.sharedPreferences.edit()
                editor.remove("key_sent_confirm_email_time")
                editor.apply()
                accountStorage.clearSession()
                cacheCleaner.clear()
                sessionManager.reset()
                // Resume last, once, after all state is cleared and navigation is reset.
                continuation.resume(Unit)
            })
        }
    }

    override fun setUserName(userName: String) {
        // With no current user this does nothing and the name is dropped.
        accountStorage.user?.name = userName
    }

    override fun refreshAccount() {
        // Without a user, nothing is shown and no refresh task is posted.
        accountStorage.user?.let {
            viewProvider.get().showUser(it)
            // AccountListener(this) receives the result of the posted task.
            eventBus(Task<Unit>(), AccountListener(this))
        }
    }

    override fun reportLastEmailCheck() {
        viewProvider.get().showLastEmailCheckTime(accountStorage.lastEmailCheckTime)
    }

    override fun deleteAccount() {
        // Three outcomes: true tears down local state, false becomes a synthesized
        // IllegalStateException, and a request failure is passed to the view unchanged.
        networkClient.executeValidated(DeleteAccountCommand(), {
            if (it) {
                socketConnection.disconnect()
                ordersRepository.subscribeTo(DataSource.CACHE)
                accountStorage.clearUser()
                accountStorage.clearSession()
                cacheCleaner.clear()
                viewProvider.get().onAccountDeleted()
            } else {
                viewProvider.get().onAccountDeleteError(IllegalStateException("Account deleting error"))
            }
        }, { viewProvider.get().onAccountDeleteError(it) })
    }

    override fun isFacebookSdkInitialized(): Any {
        return preferences.getBoolean("facebook_sdk_initialize")
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        settingsStore[SettingsKeys.NotificationsEnabled] = enabled
        if (enabled) notificationsToggle.enable(true) else notificationsToggle.disable()
    }

    override fun checkEmail(email: String) {
        networkClient.execute(RequireCheckEmailNetworkCommand(email), {
            // Null data, sent false or any error all count as failure, so past this check sent is
            // always true.
            if (it.data == null || !it.data.sent || !it.errors.isEmpty()) {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${it.request.name} is unsuccessful: data = ${it.data}, errors = ${it.errors}",
                    it.request
                )
            }

            // Because of the check above, the timestamp is always recorded here and onEmailChecked
            // always receives true.
            val sent = it.data.sent
            if (sent) {
                // Milliseconds since the epoch, kept in memory and persisted so the value survives
                // a restart.
                val time = DateTime().millis
                accountStorage.lastEmailCheckTime = time
                accountStorage.preferenceStorage.putLong(PreferenceKeys.SentConfirmEmailTime, time)
            }
            viewProvider.get().onEmailChecked(sent, email)
        }, {
            viewProvider.get().onEmailCheckError(it, email)
        })
    }

    override fun isPrivacyAccepted(): Boolean {
        return settingsStore[SettingsKeys.NotificationsEnabled]
    }

    override fun resetFriendsPrompt() {
        settingsStore[SettingsKeys.FriendsPromptShownBool] = false
    }

    override fun isFriendsRecommendationsEnabled(): Boolean {
        return preferences.getBoolean("friends_recommendations")
    }

    override fun loadFileResult(s: String): ResultStream<UploadState> {
        return fileUploader.loadFileResult(s)
    }

    override fun isPromptShown(): Boolean {
        return settingsStore[SettingsKeys.BatteryPromptShownBool]
    }

    override fun uploadFile(id: Long, name: String, files: Map<Uri, FileType>): String {
        return fileUploader.uploadFile(id, name, files)
    }

    override fun isConnectionAvailable(): Boolean {
        return connectionChecker.isConnectionAvailable()
    }

    override fun buildFileUrl(fileKey: String, fileName: String): String {
        return fileUploader.buildFileUrl(fileKey, fileName)
    }

    override fun resolveFileKey(path: String): String {
        return fileUploader.resolveFileKey(path)
    }

    override suspend fun updateNotifications(enabled: Boolean) {
        contactSyncer.updateNotifications(enabled)
    }

    override fun uploadAttachment(id: Long, name: String, files: Map<String, FileType>): String {
        return fileUploader.uploadAttachment(id, null, files)
    }

    override fun hasPendingSync(): Boolean {
        return contactSyncer.hasPendingSync()
    }

    override fun resolveUriPath(uri: Uri): String {
        return fileUploader.resolveUriPath(uri)
    }

    override fun markPromptShown() {
        settingsStore[SettingsKeys.BatteryPromptShownBool] = true
    }
}
