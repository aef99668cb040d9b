/*
 * Drives the account screen: it reacts to lifecycle calls, clicks and interactor callbacks, keeps
 * the last loaded user, and sends most screen updates through the private view helper so they run
 * on the main thread. Contacts-access state lives in two booleans that are saved to and restored
 * from a Bundle, and onStart recomputes it from the READ_CONTACTS permission and interactor flags.
 * Photo uploads go through a bound UploadPhotoService: onUploadStarted stores the photo and binds,
 * the connection passes the photo to the service, and the service reports back through the
 * UploadCallback methods. Coroutines run on a Default-dispatcher supervisor scope, and onStop
 * unbinds the service and calls scope.cancel().
 */
package ru.quarevio.client.modules.account.presentation

import android.Manifest
import android.content.ComponentName
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import ru.quarevio.AccountActions
import ru.quarevio.AccountCallbacks
import ru.quarevio.AccountView
import ru.quarevio.AccountViewActions
import ru.quarevio.AccountRouter
import ru.quarevio.PermissionListener
import ru.quarevio.client.modules.account.domain.AccountInteractor
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ClickhouseTracker
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorMapper
import ru.quarevio.Logger
import ru.quarevio.PermissionChecker
import ru.quarevio.Photo
import ru.quarevio.ResourceProvider
import ru.quarevio.SocialAuthResult
import ru.quarevio.track
import ru.quarevio.toAnalyticsName
import ru.quarevio.client.R
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.service.UploadPhotoService
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.AnalyticsEvent
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

class AccountPresenter(
    view: AccountView,
    private val viewActions: AccountViewActions,
    private val accountInteractor: AccountInteractor,
    private val resources: ResourceProvider,
    private val eventLogger: AnalyticsTracker,
    private val eventTracker: ClickhouseTracker,
    private val errorMapper: ErrorMapper,
    private val permissionChecker: PermissionChecker,
    private val screenRouter: AccountRouter,
) : BasePresenter<AccountView, AccountViewActions>(view, viewActions), AccountActions, AccountCallbacks,
    UploadPhotoService.UploadCallback {

    /**
     * Set only by onUserLoaded and onUserUpdated. Click handlers that need user data do nothing
     * while it is still null.
     */
    private var user: User? = null
    /**
     * Recorded in onUploadStarted and read when the service connects; if it is null, the service
     * receives a null uri.
     */
    private var photoUpload: Photo? = null

    /**
     * Current state of the contacts switch, changed only through changeAccessToContactsState. It
     * decides whether a switch click turns access off or asks for the permission.
     */
    private var hasContactsAccess = false
    /**
     * One-shot flag set when the user is sent to app settings from the permanently-denied dialog;
     * the next onStart with the permission granted turns access on, and
     * changeAccessToContactsState clears it.
     */
    private var shouldEnableContactsAccess = false

    private var hasContactsPermission = false

    /**
     * Logs uncaught coroutine failures under TAG. Together with the SupervisorJob, one failing
     * launch does not cancel the other children of the scope.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.log(TAG, exception)
        }
    }

    /**
     * Blocks launched here start on Dispatchers.Default, off the main thread, so they reach the
     * screen through view().
     */
    private val scope = CoroutineLauncher { CoroutineScope(SupervisorJob() + Dispatchers.Default + exceptionHandler) }
    private var uploadService: UploadPhotoService? = null
    private var isUploadServiceBound = false
    /**
     * True from onUploadStarted until onServiceConnected hands the photo over. If onStop unbinds
     * before that, onStart binds again while this stays true.
     */
    private var isUploadPending = false
    /**
     * Bound from onUploadStarted, and again from onStart while an upload still waits for its
     * connection. On connect, the presenter becomes the service's listener, so results come back
     * through the UploadCallback overrides below.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // For any other binder type nothing is stored, and the upload stays pending.
            if (service !is UploadPhotoService.LocalBinder) return
            val boundService = service.service
            uploadService = boundService
            boundService.listener = this@AccountPresenter
            boundService.uploadPreviewedPhoto(photoUpload?.uri, false)
            isUploadPending = false
        }

        // Only the service reference is dropped; isUploadServiceBound is left as it is, so onStop
        // still unbinds.
        override fun onServiceDisconnected(name: ComponentName?) {
            uploadService = null
        }
    }

    override fun onStart() {
        eventLogger.track(AnalyticsEvent.AccountOpened())
        accountInteractor.refreshAccount()

        // When friend recommendations are off, the contacts row is hidden and the contacts state
        // is not touched.
        val shouldAskForContacts = accountInteractor.isFriendsRecommendationsEnabled()
        view { it.setAccessContactsVisible(shouldAskForContacts) }

        if (shouldAskForContacts) {
            hasContactsPermission = permissionChecker.isGranted(Manifest.permission.READ_CONTACTS)

            // No permission forces access off; a return from app settings turns it on; otherwise
            // it is on only when both interactor flags are true. For example, permission granted,
            // privacy accepted and prompt not yet shown gives false. Every branch goes through
            // changeAccessToContactsState, so its analytics events fire on each start.
            when {
                !hasContactsPermission -> changeAccessToContactsState(false)
                shouldEnableContactsAccess -> changeAccessToContactsState(true)
                else -> {
                    val isNeedToAskPermission = accountInteractor.isPrivacyAccepted()
                    val isAlreadyAskedPermission = accountInteractor.isPromptShown()

                    changeAccessToContactsState(enableAccess = isNeedToAskPermission && isAlreadyAskedPermission)
                }
            }
        }

        scope.launch {
            // "== true" treats a null result the same as false.
            val isFacebookAccessAllowed = accountInteractor.isFacebookSdkInitialized() == true
            view { it.setFacebookVisible(isFacebookAccessAllowed) }
        }

        if (isUploadPending) {
            isUploadServiceBound = true
            view.bindUploadService(serviceConnection)
        }
    }

    override fun onStop() {
        // Unbinds whenever a bind was requested, connected or not. The flag is cleared first, so a
        // second onStop does not unbind twice.
        if (isUploadServiceBound) {
            isUploadServiceBound = false
            uploadService = null
            view.unbindUploadService(serviceConnection)
        }

        // Cancelled together with the unbind, so launched work does not outlive the started
        // screen.
        scope.cancel()
    }

    override fun onDeleteAccountClicked() {
        // Deletion runs only after the dialog is confirmed; the screen exits later, in
        // onAccountDeleted.
        viewActions.showDeleteAccountDialog {
            eventLogger.track(AnalyticsEvent.DeleteAccountClicked())
            accountInteractor.deleteAccount()
        }
    }

    override fun onChangeEmailClick() {
        // Opens the phone editor with the stored phone, and does nothing before a user is loaded.
        user?.let { viewActions.openChangePhone(it.phone) }
    }

    override fun onLogoutClicked() {
        viewActions.showLogoutDialog {
            // The progress indicator is hidden and the screen is exited only after logUserOut
            // returns. If it throws, the remaining steps are skipped and exceptionHandler logs the
            // failure.
            scope.launch {
                eventLogger.track(AnalyticsEvent.LogoutClicked())
                view { it.showProgress(true) }

                accountInteractor.logUserOut()

                view { it.showProgress(false) }
                screenRouter.exit()
            }
        }
    }

    /**
     * On success, the confirmation dialog shows the e-mail in its subtitle and the
     * unconfirmed-e-mail error is hidden; otherwise only a message is shown.
     */
    override fun onCheckEmailResult(isSuccess: Boolean, email: String) {
        if (isSuccess) {
            val emailSubtitle = resources.getFormattedString(R.string.account_dialog_subtitle_confirm_email, email)
            viewActions.showConfirmEmailDialog(emailSubtitle)
            view { it.setEmailErrorVisible(false) }
        } else {
            view { it.showMessage(R.string.account_check_email) }
        }
    }

    /**
     * The retry action repeats the check for the same e-mail, so its outcome comes back through
     * onCheckEmailResult or this method again.
     */
    override fun onCheckEmailError(e: Throwable, email: String) {
        Logger.log(TAG, e)

        view {
            it.showErrorWithRetry(R.string.account_error_checking_email) {
                accountInteractor.checkEmail(email)
            }
        }
    }

    override fun onUserLoaded(user: User) {
        this.user = user
        bindUserInfo(user)
    }

    override fun onUserUpdated(user: User) {
        this.user = user
        bindUserInfo(user)
    }

    /**
     * Starts an e-mail check instead of removing anything directly. Nothing happens without a
     * loaded user or with a null e-mail.
     */
    override fun onEmailRemoveClick() {
        user?.let {
            it.email?.let { email ->
                accountInteractor.checkEmail(email)
            }
        }
    }

    override fun onProfileClick() {
        user?.let { viewActions.openEditName(it.name) }
    }

    override fun onUserLinkClick() {
        user?.let {
            it.email?.let { link ->
                viewActions.openEmail(link)
            }
        }
    }

    /**
     * time is compared in milliseconds with the current time, and the error shows only when more
     * than one day has passed. A check 25 hours ago gives 90,000,000 > 86,400,000, so the error
     * shows; exactly 24 hours does not.
     */
    override fun onConfirmEmailTimeReceived(time: Long) {
        view {
            it.setEmailErrorVisible(DateTime().millis - time > TimeUnit.DAYS.toMillis(1))
        }
    }

    /**
     * With access on, a click only turns it off. Otherwise the permission request decides the
     * result through the listener below.
     */
    override fun onAccessToContactsClick() {
        when {
            hasContactsAccess -> changeAccessToContactsState(false)
            else -> permissionChecker.requestPermission(Manifest.permission.READ_CONTACTS, object : PermissionListener {
                override fun onGranted() {
                    eventTracker.track(ClickhouseEvent.GiveContactsSuccess(FromSection.PAGE_MY_PROFILE))
                    eventLogger.track(AnalyticsEvent.ContactsPermissionGranted(FromSection.PAGE_MY_PROFILE.value))

                    view { it.showProgress(true) }
                    // updateNotifications runs on the IO dispatcher. view() then posts the switch
                    // update and the state change to the main thread, because this coroutine is
                    // not on it.
                    scope.launch {
                        withContext(Dispatchers.IO) { accountInteractor.updateNotifications(true) }
                        view {
                            it.showProgress(false)
                            changeAccessToContactsState(true)
                        }
                    }
                }

                // The first permanent denial only marks the prompt as shown. Later ones offer the
                // settings dialog, and confirming it sets the flag that onStart reads.
                override fun onPermanentlyDenied() {
                    val isNeedToAskPermission = accountInteractor.isPromptShown()
                    if (!isNeedToAskPermission) {
                        accountInteractor.markPromptShown()
                    } else viewActions.showContactsSettingsDialog {
                        shouldEnableContactsAccess = true
                        permissionChecker.openAppSettings()
                    }
                }

                override fun onDenied() {
                    eventTracker.track(ClickhouseEvent.GiveContactsRefused(FromSection.PAGE_MY_PROFILE))
                }
            })
        }
    }

    /**
     * Tracks the choice, stores it in hasContactsAccess, passes it to the interactor, and then
     * updates the switch with the matching description.
     */
    private fun changeAccessToContactsState(enableAccess: Boolean) {
        if (enableAccess) {
            eventTracker.track(ClickhouseEvent.GiveContactsPreliminaryAgreed(FromSection.PAGE_MY_PROFILE))
            eventLogger.track(AnalyticsEvent.ContactsAccessEnabled(FromSection.PAGE_MY_PROFILE.value))
        } else {
            eventTracker.track(ClickhouseEvent.GiveContactsRefused(FromSection.PAGE_MY_PROFILE))
            eventLogger.track(AnalyticsEvent.ContactsAccessDisabled(FromSection.PAGE_MY_PROFILE.value))
        }

        hasContactsAccess = enableAccess
        accountInteractor.setNotificationsEnabled(enableAccess)

        view {
            val description = when {
                hasContactsAccess -> resources.getString(R.string.account_access_to_contacts_enabled_description)
                else -> resources.getString(R.string.account_access_to_contacts_disabled_description)
            }
            it.setAccessToContactsSwitch(hasContactsAccess, description)
        }

        // Consumes the one-shot flag so a later onStart uses the normal rules again.
        if (shouldEnableContactsAccess) {
            shouldEnableContactsAccess = false
        }
    }

    /**
     * Hides the progress indicator, clears the add-photo state and shows the uploaded photo by its
     * uri string.
     */
    override fun onPhotoUploaded(photo: Photo) {
        val url = photo.uri.toString()
        viewActions.showPhotoProgress(false)
        view {
            it.setAddPhotoState(false, R.drawable.ic_account_add_photo)
            it.setPhotoUrl(url)
        }
    }

    /**
     * Upload failure from the service: logged, progress hidden, and a generic photo error shown.
     */
    override fun onError(e: Throwable) {
        Logger.log(TAG, e)
        viewActions.showPhotoProgress(false)
        view { it.showMessage(R.string.account_photo_uploading_error) }
    }

    /**
     * The message shown comes from errorMapper for this throwable.
     */
    override fun onNetworkError(e: Throwable) {
        errorMapper.log(e)
        view { it.showError(errorMapper.getMessage(e)) }
    }

    override fun onPhotoFailed(uri: Uri) {
        viewActions.showPhotoProgress(false)
        view { it.showMessage(R.string.account_photo_uploading_error) }
    }

    /**
     * Binding here makes onServiceConnected start the upload of the stored photo; the bound flag
     * lets onStop unbind it.
     */
    override fun onUploadStarted(photo: Photo) {
        viewActions.showPhotoProgress(true)
        photoUpload = photo
        isUploadPending = true
        isUploadServiceBound = true
        view.bindUploadService(serviceConnection)
    }

    /**
     * Both outcomes are tracked with the social type's analytics name and the MY_PROFILE source.
     */
    override fun onSocialAuthResult(result: SocialAuthResult) {
        val lkSource = LkSource.MY_PROFILE

        when (result) {
            is SocialAuthResult.Success -> {
                val socialUser = result.socialUser
                eventLogger.track(AnalyticsEvent.SocialBindSuccess(socialUser.socialType.toAnalyticsName()))
                eventLogger.track(AnalyticsEvent.SocialLogin(socialUser.socialType.toAnalyticsName()))
                eventTracker.track(
                    ClickhouseEvent.LoginAuthSocialSuccessEvent(socialUser.socialType.toAnalyticsName(), lkSource, true)
                )

                // The returned user is shown on screen and the binding is saved with
                // isNetworkAvailable set to false. A null user is only logged.
                result.user?.let { user ->
                    bindUserInfo(user)
                    accountInteractor.saveSocialBinding(socialType = socialUser.socialType, isNetworkAvailable = false)
                } ?: Logger.log(TAG, IllegalStateException("User after social auth is null"))
            }

            is SocialAuthResult.Failure -> {
                eventLogger.track(AnalyticsEvent.SocialBindFailed(result.socialType.toAnalyticsName()))

                eventTracker.track(
                    ClickhouseEvent.LoginAuthSocialFailedEvent(
                        result.socialType.toAnalyticsName(),
                        lkSource,
                        true,
                        result.error?.code.orEmpty()
                    )
                )

                // Falls back to the default bind-error text when the failure carries no message.
                view.showMessage(result.error?.message ?: R.string.account_social_bind_error)
            }

            else -> view.showMessage(R.string.account_social_bind_error)
        }
    }

    /**
     * The source dialog is opened from a coroutine because choosing its options calls a suspend
     * check.
     */
    override fun showSocialPhotoSourceDialog() {
        eventLogger.track(AnalyticsEvent.ChangePhotoClicked(true))
        scope.launch { showChoosePhotoSourceDialog(ChooserMode.SOCIAL) }
    }

    override fun showDefaultPhotoSourceDialog() {
        eventLogger.track(AnalyticsEvent.ChangePhotoClicked(false))
        scope.launch { showChoosePhotoSourceDialog(ChooserMode.DEFAULT) }
    }

    override fun onSocialTypeSelected(fragment: Fragment, type: SocialType) {
        viewActions.openSocialAuth(type)
    }

    override fun onBackPressed() = screenRouter.exit()

    /**
     * Only the two contacts flags survive recreation. Bundle.getBoolean returns false for keys
     * that are missing.
     */
    override fun saveState(bundle: Bundle) = with(bundle) {
        putBoolean(KEY_ACCESS_TO_CONTACTS_STATE, hasContactsAccess)
        putBoolean(KEY_SHOULD_ENABLE_ACCESS_TO_CONTACTS, shouldEnableContactsAccess)
    }

    override fun restoreState(bundle: Bundle) {
        hasContactsAccess = bundle.getBoolean(KEY_ACCESS_TO_CONTACTS_STATE)
        shouldEnableContactsAccess = bundle.getBoolean(KEY_SHOULD_ENABLE_ACCESS_TO_CONTACTS)
    }

    override fun onViewAttached() = Unit

    override fun onAccountDeleted() = screenRouter.exit()

    /** The unconfirmed e-mail's notice shows while the stored e-mail waits for confirmation. */
    fun isEmailDescriptionVisible() = user?.let { !it.email.isNullOrBlank() && !it.isEmailConfirmed } == true

    fun onReviewsClicked() = screenRouter.openReviews()

    fun onReviewsDetailsClicked() = screenRouter.openReviews()

    fun onTermsClicked(url: String) = screenRouter.openUrl(url)

    /**
     * Maps a link state to its caption string resource.
     */
    private fun socialCaption(isLinked: Boolean) =
        if (isLinked) R.string.account_social_connected else R.string.account_social_not_connected

    override fun onComplete() = Unit

    override fun onUpdate() = Unit

    /**
     * Passes an empty list of social sources when isFacebookSdkInitialized returns true, and a
     * list with FB otherwise, null included.
     */
    private suspend fun showChoosePhotoSourceDialog(chooserMode: ChooserMode) {
        val hasFacebookAccess = accountInteractor.isFacebookSdkInitialized() == true
        if (hasFacebookAccess) {
            viewActions.openChoosePhotoSource(emptyList(), chooserMode)
        } else {
            viewActions.openChoosePhotoSource(listOf(ChoosePhotoFromSocialType.FB), chooserMode)
        }
    }

    /** Runs [block] on the screen on the main thread: at once when called there, else posted. */
    private fun view(block: (AccountView) -> Unit) {
        // Creates a new main-thread Handler for each call made off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) block(view) else Handler(Looper.getMainLooper()).post { block(view) }
    }

    /**
     * Fills every account field from user. It runs inside view() so it is safe to call from any
     * thread.
     */
    private fun bindUserInfo(user: User) {
        eventLogger.track(AnalyticsEvent.UserInfoShown())

        view {
            it.setAccountName(user.name)
            // Adds a leading plus when missing, so "123" becomes "+123" and "+123" stays as it is.
            val phone = when {
                user.phone.startsWith('+') -> user.phone
                else -> '+' + user.phone
            }
            it.setAccountPhone(phone)
            it.setPhotoUrl(user.avatarLink)
            it.setAddPhotoState(user.avatarLink == null, R.drawable.ic_account_add_photo)
            if (user.email.isNullOrBlank()) {
                it.setAccountEmail(null)
                it.hideEmailError()
            } else {
                it.setAccountEmail(user.email)

                // An unconfirmed e-mail asks the interactor for the last check; a confirmed one
                // hides the error at once.
                when {
                    !user.isEmailConfirmed -> accountInteractor.reportLastEmailCheck()
                    else -> it.hideEmailError()
                }
            }

            // With no binds, every SocialType is marked as not connected; otherwise only the
            // listed types are updated.
            if (user.socialBinds.isNullOrEmpty()) {
                SocialType.values().forEach { type -> it.setSocialConnected(type, false, socialCaption(false)) }
            } else {
                user.socialBinds.forEach { (type, isLinked) -> it.setSocialConnected(type, isLinked, socialCaption(isLinked)) }
            }
        }
    }

    companion object {
        private const val TAG = "Logger TAG"
        private const val KEY_ACCESS_TO_CONTACTS_STATE = "key_access_to_contacts_state"
        private const val KEY_SHOULD_ENABLE_ACCESS_TO_CONTACTS = "key_should_enable_access_to_contacts"
    }
}
