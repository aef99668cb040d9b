/*
 * Drives a photo slide whose image must pass server validation before it counts as an answer. A
 * picked or captured URI goes through handleSelectedUri, and optionally through a crop screen and
 * resolveCapturedUri, into setUploadUri, which shows a preview and stores it as uploadUri.
 * uploadPhoto asks the interactor to validate it, and on success the listener callback promotes it
 * to uploadedUri. Only uploadedUri becomes an answer in collectAnswers. All three URIs survive
 * recreation through the saved Bundle, and updateButtons keeps the slide button in step with these
 * states.
 */
package ru.quarevio.android.wizardold.slide.photovalidation.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import ru.quarevio.WizardGlobalInfo
import ru.quarevio.DisplaySizeProvider
import ru.quarevio.ErrorHandler
import ru.quarevio.PhotoPermissions
import ru.quarevio.PhotoValidationInteractor
import ru.quarevio.PhotoValidationListener
import ru.quarevio.PhotoValidationSlideContract
import ru.quarevio.PhotoValidationSlideView
import ru.quarevio.QuestionStateListener
import ru.quarevio.QuestionResponse
import ru.quarevio.LegacySlide
import ru.quarevio.SlideHelper
import ru.quarevio.SlideRouter
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.slide.basephoto.presentation.BasePhotoSlidePresenter
import ru.quarevio.ifNotNull

class PhotoValidationSlidePresenter(
  view: PhotoValidationSlideView,
  router: SlideRouter,
  private val interactor: PhotoValidationInteractor,
  helper: SlideHelper,
  slide: LegacySlide,
  state: java.util.HashMap<String, QuestionResponse>,
  context2: WizardGlobalInfo,
  listener2: QuestionStateListener,
  permissionHelper: PhotoPermissions,
  private val sizeProvider: DisplaySizeProvider,
  private val errorHandler: ErrorHandler?,
) : BasePhotoSlidePresenter<PhotoValidationSlideView>(
  view,
  router,
  interactor,
  helper,
  slide,
  state,
  context2,
  listener2,
  permissionHelper,
),
  PhotoValidationSlideContract,
  PhotoValidationListener {

  /**
   * Holds the negation of the question's requirement flag; isValid, isValid2 and updateButtons
   * read it as it stands.
   */
  private val isRequired = !photoQuestion.requirement.isRequired
  private val cropEnabled = photoQuestion.customization.getSetting(Setting.Type.CROP_TOOL)?.isEnabled
    ?: false

  /**
   * uploadUri is the chosen image awaiting validation, pendingCropUri is the source sent to the
   * crop screen, uploadedUri is the image the server accepted, and validationInProgress blocks a
   * second request while one is running.
   */
  private var uploadUri: Uri? = null
  private var pendingCropUri: Uri? = null
  private var uploadedUri: Uri? = null
  private var validationInProgress = false

  override fun onRestoreInstanceState(bundle: Bundle) {
    super.onRestoreInstanceState(bundle)
    this.uploadUri = bundle.getParcelable(KEY_URI_TO_UPLOAD)
    this.pendingCropUri = bundle.getParcelable(KEY_URI_TO_CROP)
    this.uploadedUri = bundle.getParcelable(KEY_UPLOADED_URI)
    // A request in flight is not resumed after recreation, so the flag starts false and
    // uploadPhoto accepts a new attempt.
    this.validationInProgress = false
  }

  override fun onSaveInstanceState(bundle: Bundle) {
    super.onSaveInstanceState(bundle)
    bundle.putParcelable(KEY_URI_TO_UPLOAD, this.uploadUri)
    bundle.putParcelable(KEY_URI_TO_CROP, this.pendingCropUri)
    bundle.putParcelable(KEY_UPLOADED_URI, this.uploadedUri)
    bundle.putBoolean(KEY_VALIDATION_IN_PROGRESS, this.validationInProgress)
  }

  override fun reset() {
    // Clears every URI, including the base camera URI, so collectAnswers returns nothing until a
    // new image is validated.
    cameraUri = null
    uploadUri = null
    pendingCropUri = null
    uploadedUri = null
    view.clearImage()
  }

  override fun openImagePicker() {
    this.permissionHelper.requestPermission(this)
  }

  override fun uploadPhoto() {
    // Does nothing before the view is ready or while a request runs. With no image chosen, it
    // starts the same permission request as openImagePicker.
    if (viewInitialized && !validationInProgress) {
      val uri = this.uploadUri
      if (uri != null) {
        validationInProgress = true
        view.showProgress()
        interactor.validatePhoto(this.slideData.id, uri)
      } else {
        this.permissionHelper.requestPermission(this)
      }
    }
  }

  override fun onPhotoValidationSucceeded() {
    validationInProgress = false
    ifNotNull(view) { view ->
      uploadedUri = uploadUri
      // The shown image becomes the validated one, which switches the button to done and makes
      // collectAnswers return it.
      view.showValidated()
      updateButtons()
    }
  }

  override fun onPhotoValidationFailed(err: Throwable) {
    validationInProgress = false
    errorHandler?.handle(err)
    ifNotNull(view) { view ->
      view.showValidationError()
    }
  }

  override fun collectAnswers(): java.util.LinkedHashMap<String, QuestionResponse> {
    val answers = java.util.LinkedHashMap<String, QuestionResponse>()

    interactor.createUploadItem(uploadedUri, photoQuestion)?.let {
      answers.put(photoQuestion.id, it)
    }

    return answers
  }

  fun handleSelectedUri(uri: Uri?) {
    uri?.let {
      // Any earlier answer is dropped as soon as a new image arrives. With cropping on, the source
      // is kept for resolveCapturedUri and the crop screen writes into a fresh temp URI; if none
      // can be made, nothing is shown.
      listener.resetAnswer(photoQuestion)
      if (cropEnabled) {
        pendingCropUri = uri
        val newUri = interactor.createTempImageUri()
        if (newUri != null) {
          view.showCropScreen(it, newUri)
        }
      } else {
        setUploadUri(it)
      }
    }
  }

  override fun resolveCapturedUri(uri: Uri) {
    // Requires a pending crop source, or the !! throws. For example, a 4000x3000 original and a
    // 4000x3000 crop count as unchanged, so the original is kept.
    val originalSize = interactor.getImageSize(pendingCropUri!!)
    val cropSize = interactor.getImageSize(uri)
    // Fall back to the original image when the cropped one can't be read or is unchanged
    if (cropSize.first != -1 && cropSize.second != -1 && originalSize != cropSize) {
      setUploadUri(uri)
    } else {
      setUploadUri(pendingCropUri!!)
    }
  }

  private fun setUploadUri(uri: Uri) {
    val size = sizeProvider.getSize()
    val scaledSize = interactor.getScaledSize(uri, size)

    uploadUri = uri
    // A new image always drops any earlier validation, so it must be validated again.
    uploadedUri = null
    interactor.getExifRotation(uploadUri!!)
    view.showImage(uploadUri!!, scaledSize)
    updateButtons()
  }

  override fun isValid2(): Boolean {
    return isRequired || uploadedUri != null
  }

  /**
   * True when an image is chosen, or the isRequired field is false, and nothing has been validated
   * yet. isValid2 is true when the field is true or a validation has succeeded.
   */
  override fun isValid(): Boolean =
    (uploadUri != null || !isRequired) && uploadedUri == null

  override fun prepareSettings() {
    val questions = slideData.questions
    // A slide with no questions throws here.
    val cameraQuestion = questions.firstOrNull()
      ?: throw IndexOutOfBoundsException("Index 0 is out of set bounds, size - ${questions.size}")
    val response = getResponse(cameraQuestion.id)
    // A saved answer restores the validated URI only when none is held yet. The preview prefers
    // the validated image over one still awaiting validation.
    response?.items?.firstOrNull()?.value?.let { value ->
      if (uploadedUri == null) {
        uploadedUri = Uri.parse(value)
      }
    }
    val uri = uploadedUri ?: uploadUri

    if (uri != null) {
      val size = sizeProvider.getSize()
      val scaledSize = interactor.getScaledSize(uri, size)

      view.showImage(uri, scaledSize)
    } else {
      view.clearImage()
    }

    updateButtons()
  }

  override fun onNextPressed() {
    // cameraUri comes from the base presenter and takes the same path as a picked image.
    cameraUri?.let { handleSelectedUri(cameraUri) }
  }

  override val photoQuestionType get() = Question.Type.PHOTO_VALIDATION

  private fun updateButtons() {
    // Order matters: a validated image wins over one awaiting upload, so when both are set the
    // done button shows rather than the upload label.
    when {
      uploadedUri != null -> slideHelper.showDoneButton()
      uploadUri != null -> slideHelper.setButtonText(ru.quarevio.client.R.string.upload)
      !isRequired -> slideHelper.setButtonText(ru.quarevio.client.R.string.select)
      else -> slideHelper.showDoneButton()
    }
  }

  override fun onImagePicked(result: Intent?) = handleSelectedUri(result?.data)

  companion object {
    private const val KEY_URI_TO_UPLOAD = "key_uri_to_upload"
    private const val KEY_URI_TO_CROP = "key_uri_to_crop"
    private const val KEY_UPLOADED_URI = "key_uploaded_uri"
    private const val KEY_VALIDATION_IN_PROGRESS = "key_validation_in_progress"
  }
}
