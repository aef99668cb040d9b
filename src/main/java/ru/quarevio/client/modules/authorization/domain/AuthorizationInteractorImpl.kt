/*
 * Serves the authorization screens by sending each request to the account repository, the
 * user-data repository, the file uploader or the release-test use case. It also implements the
 * file-uploader interface by passing those calls to the injected uploader. Strategy, social-link
 * and edit flows all go through authRepository.authenticate with the current city id. A successful
 * submitAuthStep replaces the session user, posts change events, updates the numeric user id,
 * clears account orders when the user changed, sends analytics and push tags, and then refreshes
 * the session. updateAccountInfo edits the stored user in place and does the same session
 * bookkeeping, but without the order, analytics or push steps.
 */
package ru.quarevio.client.modules.authorization.domain

import android.net.Uri
import ru.quarevio.AccountAction
import ru.quarevio.AccountRepository
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsEvent2
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.AuthInteractor
import ru.quarevio.AuthState
import ru.quarevio.DataStream
import ru.quarevio.DeepLinkHandler
import ru.quarevio.EventDispatcher
import ru.quarevio.FileUploader
import ru.quarevio.ListUtils
import ru.quarevio.OrdersSource
import ru.quarevio.SessionProvider
import ru.quarevio.SubmitOutcome
import ru.quarevio.UploadState
import ru.quarevio.UserDataRepository
import ru.quarevio.UserEvents
import ru.quarevio.UserSession
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.domain.usecases.profixtest.ProfiXReleaseTestUseCase
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.user.data.UserAuthType
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.client.usecases.edituserdata.data.EditUserDataResult
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.account.data.AccountEditType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.account.data.SocialLinkingType
import ru.quarevio.shared.account.data.action.SocialNetworkFields
import ru.quarevio.shared.account.data.result.AuthStrategyResult

/**
 * Implements both AuthInteractor and FileUploader, so callers can use one object for
 * authentication and for file URLs; the FileUploader members below simply forward to fileUploader.
 */
internal class AuthorizationInteractorImpl(
    private val sessionStore: UserSession,
    private val pushSenderTags: PushSenderAddTagUseCase,
    private val eventBus: EventDispatcher,
    private val ordersRepository: OrdersRepository,
    private val userDataRepository: UserDataRepository,
    private val fileUploader: FileUploader,
    private val authStorage: SessionProvider,
    private val authRepository: AccountRepository,
    private val sessionManager: DeepLinkHandler,
    private val userIdStore: AnalyticsUserIdTracker,
    private val releaseTestUseCase: ProfiXReleaseTestUseCase,
) : AuthInteractor,
    FileUploader {
    override fun uploadFileUrl(
        l: Long,
        s: String,
        fileMap: Map<Uri, FileType>,
    ): String = fileUploader.uploadFileUrl(l, s, fileMap)

    override fun resolveMediaUrl(s: String, fileName: String): String = fileUploader.resolveMediaUrl(s, fileName)

    override fun resolveUrl(s: String): String = fileUploader.resolveUrl(s)

    override fun resolveUriPath(uri: Uri): String = fileUploader.resolveUriPath(uri)

    override fun clearSession() {
        sessionManager.clearSession()
    }

    override suspend fun editUserData(data: String): EditUserDataResult = userDataRepository.editUserData(data)

    override suspend fun isReleaseTestPassed(): Boolean = releaseTestUseCase.shouldOpenProfiX()

    /**
     * Returns false when there is no user, no socialLinks map, or no entry for the given type.
     */
    override fun isSocialLinked(type: SocialType): Boolean = sessionStore.user?.socialLinks?.get(type) ?: false

    override fun updateAccountInfo(
        name: String?,
        gender: Gender?,
    ) {
        // Without a stored user nothing changes and no event is posted.
        val u = sessionStore.user ?: return
        name?.let { u.firstName = it }
        // A null or UNKNOWN gender never overwrites the stored one, so an unrecognised value from
        // a social profile keeps the existing gender.
        if (gender != null && gender !== Gender.UNKNOWN) u.gender = gender
        // The edited user is assigned back to the session before the USER change event goes out,
        // so listeners read the updated object.
        sessionStore.user = u
        sessionStore.events.post(UserEvents.Changed.USER, u)
        sessionStore.pendingAuth = null
        try {
            // toInt throws when the id does not parse as an Int (non-digits, or a value outside
            // the Int range); the error is logged and the method carries on.
            sessionStore.updateUserId(u.id.toInt())
        } catch (e: NumberFormatException) {
            sessionStore.errorLogger.log(e)
        }

        if (u.id == u.id) {
            userIdStore.setUserId(u.id)
        }
    }

    override fun getAccountName(): String? = sessionStore.user?.accountName

    /**
     * currentCity may be absent, in which case a null city id is passed.
     */
    override suspend fun authWithStrategy(type: AuthStrategyType): AuthStrategyResult =
        authRepository.authenticate(AuthState.Strategy(type), authStorage.currentCity()?.id)

    override suspend fun linkSocialAccount(type: SocialLinkingType): AuthStrategyResult =
        authRepository.authenticate(AuthState.SocialLink(type), authStorage.currentCity()?.id)

    /**
     * Submits the step only; unlike submitAuthStep it never touches the session, orders or
     * analytics.
     */
    override suspend fun checkAuthStep(p: AccountAction): SubmitOutcome = authRepository.submit(p)

    override suspend fun submitAuthStep(p: AccountAction, type: AuthStrategyType): SubmitOutcome {
        // Only a Success outcome changes state; every other outcome is returned unchanged.
        val r = authRepository.submit(p)
        if (r is SubmitOutcome.Success) {
            val userId = r.userId
            val token = r.token
            val newAuthenticationUser = User(
                userId,
                // Mapped by the declaration order of AuthStrategyType
                when (type.ordinal) {
                    // For example, a type with ordinal 2 becomes FB, and any ordinal of 4 or more
                    // falls to UNKNOWN.
                    0 -> UserAuthType.PHONE
                    1 -> UserAuthType.VK
                    2 -> UserAuthType.FB
                    3 -> UserAuthType.GO
                    else -> UserAuthType.UNKNOWN
                },
                token
            )
            // Holds the previous user, not just an id; it is read before the overwrite so the
            // check below can tell whether the account switched.
            val previousUserId = sessionStore.user
            sessionStore.user = newAuthenticationUser
            sessionStore.events.post(UserEvents.Changed.USER, newAuthenticationUser)
            sessionStore.pendingAuth = null
            try {
                sessionStore.updateUserId(newAuthenticationUser.id.toInt())
            } catch (e: NumberFormatException) {
                sessionStore.errorLogger.log(e)
            }
            // Orders are cleared on a first login or when the id differs. Logging in again as the
            // same id keeps them.
            if (previousUserId == null || previousUserId.id != newAuthenticationUser.id) {
                ordersRepository.clearOrders(OrdersSource.ACCOUNT)
            }

            userIdStore.setUserId(newAuthenticationUser.id)

            eventBus.post(AnalyticsEvent2.Login.SUCCESS)
            pushSenderTags.addTag(AnalyticsEvent.UserId(newAuthenticationUser.id))
            // A GenderSet tag is added only for MALE or FEMALE; UNKNOWN adds nothing.
            when (newAuthenticationUser.gender) {
                Gender.MALE -> AnalyticsEvent.GenderSet("M")
                Gender.FEMALE -> AnalyticsEvent.GenderSet("F")
                Gender.UNKNOWN -> null
            }?.let { pushSenderTags.addTag(it) }
            // Runs last, after the user, events, orders and tags are all in place.
            sessionStore.refresh()
        }
        return r
    }

    override suspend fun fetchAuthStatus(): AuthStrategyResult = authRepository.fetchStatus()

    override suspend fun editAccount(type: AccountEditType): AuthStrategyResult =
        authRepository.authenticate(AuthState.Edit(type), authStorage.currentCity()?.id)

    /**
     * Forwarded unchanged; the returned stream comes straight from fileUploader.
     */
    override fun requestCode(value: String): DataStream<UploadState> = fileUploader.requestCode(value)

    // The string argument is not passed on; null is sent instead.
    override fun uploadFileByOwner(
        l: Long,
        s: String?,
        fileMap: Map<String, FileType>,
    ): String = fileUploader.uploadFileByOwner(l, null, fileMap)

    override suspend fun loadAccountPhotoFromSocial(type: SocialType): String? {
        // Asks only for the AVATAR field of the network type mapped from the given SocialType.
        val result = authRepository.loadSocialAccount(ListUtils.toAccountSocialNetType(type), true, listOf(SocialNetworkFields.AVATAR))
        val avatarUrl = result.avatarUrl
        val gender = Gender.fromApiValue(result.genderValue)
        // Passes a null name, so only the gender can change. If no user is stored or the gender is
        // unknown, nothing is updated, but the avatar URL is still returned.
        updateAccountInfo(null, gender)
        return avatarUrl
    }

    override suspend fun awaitAuthResult(): AuthStrategyResult = authRepository.awaitResult()
}
