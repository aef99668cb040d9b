/*
 * Runs the login photo step and decides the skip button's title from whether a photo has been
 * uploaded. That flag survives recreation through the saved bundle. onViewCreatedFirstTime sets
 * Facebook availability once. onStart records a shown event with photoPageInfo.info and applies
 * the title again. onPhotoUploaded sets the flag and updates the title at once, while source
 * choices and skipping go straight to the router.
 */
package ru.quarevio.client.modules.loginphoto.presentation

import android.os.Bundle
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.EnterSmsViewState
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.SocialAvailability as FacebookAvailabilityProvider
import ru.quarevio.LoginPhotoPresenterContract
import ru.quarevio.LoginPhotoView
import ru.quarevio.PhotoPageInfo
import ru.quarevio.PhotoSourceRouter
import ru.quarevio.ResourceProvider
import ru.quarevio.client.R
import ru.quarevio.client.modules.loginphoto.data.LoginPhotoSourceType
import ru.quarevio.runOnView
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

internal class LoginPhotoPresenter(
    view: LoginPhotoView,
    viewState: EnterSmsViewState,
    private val facebookAvailability: FacebookAvailabilityProvider,
    private val photoPageInfo: PhotoPageInfo,
    private val eventTracker: AnalyticsTracker,
    router: PhotoSourceRouter,
    private val resourceProvider: ResourceProvider,
    override val errorState: ErrorHandler
) : BasePresenter<LoginPhotoView, PhotoSourceRouter>(view, router),
    LoginPhotoPresenterContract {

    override fun getScreenName(): String = "LoginPhoto"

    companion object {
        /**
         * Bundle key under which hasUploadedPhoto is saved and restored.
         */
        private const val KEY_HAS_UPLOAD_PHOTO = "key_has_upload_photo"
    }

    /**
     * Only onPhotoUploaded sets this to true, and no shown code resets it, though
     * onRestoreInstanceState overwrites it from the bundle.
     */
    private var hasUploadedPhoto: Boolean = false

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putBoolean(KEY_HAS_UPLOAD_PHOTO, hasUploadedPhoto)
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        // getBoolean returns false when the key is absent, so a bundle without it gives the
        // add-later title.
        hasUploadedPhoto = bundle.getBoolean(KEY_HAS_UPLOAD_PHOTO)
    }

    override fun onStart() {
        eventTracker.track(ClickhouseEvent.PageLkPhotoShownEvent(photoPageInfo.info))

        // For example, after an upload followed by recreation, the restored flag is true, so this
        // picks login_photo_next_button rather than the add-later string.
        val titleRes = if (hasUploadedPhoto) R.string.login_photo_next_button else R.string.login_photo_add_later_button

        runOnView(viewRef.get()) {
            setSkipButtonTitle(resourceProvider.getString(titleRes))
        }
    }

    /**
     * Facebook availability is applied only on the first view creation, unlike the title, which is
     * applied again on every start.
     */
    override fun onViewCreatedFirstTime() {
        val isFacebookAvailable = facebookAvailability.isFacebookAvailable()

        runOnView(viewRef.get()) {
            setFacebookAvailable(isFacebookAvailable)
        }
    }

    override fun onPhotoUploaded(photo: String) {
        hasUploadedPhoto = true

        // Updates the title right away instead of waiting for the next onStart.
        runOnView(viewRef.get()) {
            setSkipButtonTitle(resourceProvider.getString(R.string.login_photo_next_button))
        }
    }

    /**
     * Skipping goes to the router whether or not a photo was uploaded; only the button's title
     * differs.
     */
    override fun onSkipPhoto() = router.skipPhoto()

    override fun onSourceSelected(type: LoginPhotoSourceType) {
        // Unlike the chooser screen, choosing a source records no analytics event.
        router.openSource(type)
    }

    /**
     * Every ErrorData passed here is ignored.
     */
    override val errorData: (ErrorData) -> Unit
        get() = {}
}
