/*
 * Builds the session manager, a SessionManagerImpl returned as a NativeTokenStorageDelegate.
 */
package app.session

import android.content.Context
import ru.quarevio.CredentialStore as CredentialStorage
import app.endpoint.EndPointRegulator
import app.nativetoken.NativeTokenStorageDelegate
import app.notifications.NotificationsDispatcher
import app.preferences.CommonPreferences
import app.user.UserManager

/**
 * Свои создание фабрики для session manager
 */
class SessionManagerFactory {
    /**
     * Arguments are passed by name, so the constructor's different order of credentialStorage and
     * userManager does no harm.
     */
    fun createSessionManager(
        context: Context,
        notificationsDispatcher: NotificationsDispatcher,
        commonPreferences: CommonPreferences,
        userManager: UserManager,
        credentialStorage: CredentialStorage,
        endPointRegulator: EndPointRegulator
    ): NativeTokenStorageDelegate = SessionManagerImpl(
        context = context,
        notificationsDispatcher = notificationsDispatcher,
        commonPreferences = commonPreferences,
        userManager = userManager,
        credentialStorage = credentialStorage,
        endPointRegulator = endPointRegulator
    )
}
