/*
 * Drives a slide built around a single photo question, chosen as the first question of a type each
 * subclass declares. It merges the slide settings with that question's own settings and uses the
 * merged list as the settings the base class applies. Camera and gallery requests go through a
 * storage-permission check. While a system dialog is pending, the requested action is stored in
 * delayedAction and carried out in onPermissionsResult. The pending action and the camera URI are
 * written to the Bundle so they survive recreation.
 */
package ru.quarevio.android.wizardold.slide.basephoto.presentation

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import java.util.HashMap
import kotlinx.parcelize.Parcelize
import ru.quarevio.WizardGlobalInfo
import ru.quarevio.PhotoHelper
import ru.quarevio.PhotoPermissions
import ru.quarevio.PhotoPresenter
import ru.quarevio.PhotoSlideView
import ru.quarevio.QuestionStateListener
import ru.quarevio.QuestionResponse
import ru.quarevio.LegacySlide
import ru.quarevio.SlideHelper
import ru.quarevio.SlideRouter
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.slide.base.presentation.BaseSlidePresenter
import ru.quarevio.android.wizardold.slide.basephoto.data.FileStoragePermissionStatus
import ru.quarevio.client.R

/**
 * Пика может быть только одна: берётся первый вопрос с типом [photoQuestionType]
 */
abstract class BasePhotoSlidePresenter<V : PhotoSlideView>(
        view: V,
        router: SlideRouter,
        private val photoHelper: PhotoHelper,
        slideHelper: SlideHelper,
        slideData: LegacySlide,
        responses: HashMap<String, QuestionResponse>,
        context: WizardGlobalInfo,
        listener: QuestionStateListener,
        protected val permissionHelper: PhotoPermissions
) : BaseSlidePresenter<V>(view, router, photoHelper, slideHelper, slideData, responses, listener),
        PhotoPresenter, PhotoPermissions.Listener {

    /**
     * Used in init to pick the photo question; first throws NoSuchElementException if no question
     * has this type.
     */
    protected abstract val photoQuestionType: Question.Type

    protected val photoQuestion: Question
    protected val photoSettings: ArrayList<Setting>

    /**
     * Passed to openGallery to allow single or multiple selection.
     */
    protected open val isMultiSelect: Boolean
        get() = false

    /**
     * Remembers the camera or gallery request while the permission is being asked for; cleared
     * once it is carried out.
     */
    private var delayedAction: DelayedPermittedAction? = null
    /**
     * Kept across saved state so the captured photo can still be found after recreation.
     */
    protected var cameraUri: Uri? = null

    /**
     * Replaces the base list, so applySettings works on the merged settings.
     */
    final override val settings: List<Setting>
        get() = photoSettings

    init {
        photoQuestion = slideData.questions.first { it.type == photoQuestionType }
        // Slide-level settings come first, followed by the photo question's own settings.
        photoSettings = (slideData.settings.settings + photoQuestion.customization.settings) as ArrayList<Setting>
    }

    override fun showPhotoPicker() {
        view.openPhotoPicker()
    }

    private fun launchCamera() {
        // If no URI can be created, a message is shown and cameraUri keeps its previous value.
        photoHelper.createCameraUri()?.let { uri ->
            cameraUri = uri
            view.openCamera(uri)
        }
                ?: view.showMessage(R.string.camera_is_unavailable)
        // Cleared on both success and failure, so a later permission result does not launch the
        // camera again.
        delayedAction = null
    }

    private fun checkStoragePermission(activity: FragmentActivity, grantedCallback: () -> Unit) {
        // GRANTED runs the callback at once; the system-dialog path waits for onPermissionsResult;
        // the custom-dialog path shows the denied dialog.
        when (photoHelper.getPermissionResult(activity)) {
            FileStoragePermissionStatus.GRANTED -> grantedCallback.invoke()
            FileStoragePermissionStatus.REQUEST_WITH_SYSTEM_DIALOG -> view.requestStoragePermission()
            FileStoragePermissionStatus.REQUEST_WITH_CUSTOM_DIALOG -> view.showPermissionDeniedDialog()
        }
    }

    override fun onPhotoCleared() {
        router.handlePhotoCleared()
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        super.onRestoreInstanceState(bundle)
        // getParcelable gives null when the key is absent, which clears both fields.
        cameraUri = bundle.getParcelable("arg_camera_uri")
        delayedAction = bundle.getParcelable("arg_delayed_permitted_action")
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putParcelable("arg_camera_uri", cameraUri)
        bundle.putParcelable("arg_delayed_permitted_action", delayedAction)
    }

    override fun onCameraClick(activity: FragmentActivity) {
        // Set before the check so that, if a system dialog appears, the result handler knows to
        // open the camera.
        delayedAction = DelayedPermittedAction.GO_TO_CAMERA
        permissionHelper.resetRequest()
        checkStoragePermission(activity) { launchCamera() }
    }

    override fun onPermissionsResult(grantResults: IntArray) {
        // An empty result array counts as a denial because firstOrNull returns null; delayedAction
        // stays set on this path.
        if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            permissionHelper.resetRequest()
            view.showMessage(R.string.disallow_write_storage)
        } else {
            when (delayedAction) {
                DelayedPermittedAction.GO_TO_CAMERA -> launchCamera()
                DelayedPermittedAction.GO_TO_GALLERY -> {
                    view.openGallery(isMultiSelect)
                    delayedAction = null
                }
                null -> {}
            }
            // After any granted result no action is left pending.
            delayedAction = null
        }
    }

    override fun onGalleryClick(activity: FragmentActivity) {
        // Same flow as the camera path, but here the granted callback clears the pending action
        // itself.
        delayedAction = DelayedPermittedAction.GO_TO_GALLERY
        permissionHelper.resetRequest()
        checkStoragePermission(activity) {
            view.openGallery(isMultiSelect)
            delayedAction = null
        }
    }

    /**
     * Parcelable so the pending action can be stored in the Bundle.
     */
    @Parcelize
    private enum class DelayedPermittedAction : Parcelable {
        GO_TO_CAMERA,
        GO_TO_GALLERY
    }
}
