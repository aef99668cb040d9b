package ru.quarevio

import android.net.Uri
import kotlinx.coroutines.flow.Flow
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.services.filesupload.data.FileType

/** The account screen's business: the signed-in user, logout and deletion, the e-mail check, contacts access and the account's uploads. */
interface AccountManager {
    suspend fun logUserOut()
    fun setUserName(userName: String)
    /** Shows the stored user, then asks the backend for a fresh copy. */
    fun refreshAccount()
    /** The fresh copy of the user that [refreshAccount] asked for. */
    fun onAccountLoaded(user: User)
    fun reportLastEmailCheck()
    fun deleteAccount()
    fun isFacebookSdkInitialized(): Any
    fun setNotificationsEnabled(enabled: Boolean)
    fun checkEmail(email: String)
    fun isPrivacyAccepted(): Boolean
    fun resetFriendsPrompt()
    fun isFriendsRecommendationsEnabled(): Boolean
    fun loadFileResult(s: String): Flow<UploadState>?
    fun isPromptShown(): Boolean
    fun uploadFile(id: Long, name: String, files: Map<Uri, FileType>): String
    fun isConnectionAvailable(): Boolean
    fun buildFileUrl(fileKey: String, fileName: String): String
    fun resolveFileKey(path: String): String
    fun uploadAttachment(id: Long, name: String, files: Map<String, FileType>): String
    fun resolveUriPath(uri: Uri): String
    fun markPromptShown()
}
