/*
 * Hosts the old wizard's photo-validation slide as a view driven by PhotoValidationSlidePresenter.
 * onCreate takes the wizard component from WizardComponentHolder, builds a validation request for
 * the slide's photo question and wires the presenter to this fragment and to the parent fragment,
 * which must act as router, slide helper, question-state listener and permission source. Gallery,
 * camera, crop and storage-permission results come back through launchers registered as fields and
 * are handed to the presenter; the presenter in turn calls the view methods to show the photo, its
 * size and the validation status.
 */
package ru.quarevio.android.wizardold.slide.photovalidation.presentation.view

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import ru.quarevio.WizardGlobalInfo
import ru.quarevio.DisplaySizeProvider
import ru.quarevio.PhotoPermissions
import ru.quarevio.PhotoValidationSlideView
import ru.quarevio.QuestionController
import ru.quarevio.QuestionStateListener
import ru.quarevio.QuestionResponse
import ru.quarevio.SettingViewFactory
import ru.quarevio.LegacySlide
import ru.quarevio.SlideHelper
import ru.quarevio.SlideRouter
import ru.quarevio.WizardComponentHolder
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.WizardParams
import ru.quarevio.android.wizardold.slide.photovalidation.domain.PhotoValidationSlideInteractor
import ru.quarevio.android.wizardold.slide.photovalidation.presentation.PhotoValidationSlidePresenter
import ru.quarevio.client.R

/**
 * The old wizard's photo-validation slide, shown inside the wizard's screen (its parent fragment,
 * which routes, labels Next and takes the answers): a photo chosen from the gallery or the camera
 * is shown, sent to validation when Next is pressed, and marked accepted or refused.
 */
class PhotoValidationSlideFragment : Fragment(), PhotoValidationSlideView, PhotoPermissions {

    /**
     * Built in onCreate; the result callbacks below reach it only when a result arrives, which is
     * after creation.
     */
    lateinit var presenter: PhotoValidationSlidePresenter

    /**
     * A cancelled or failed pick reports nothing; only an OK result's intent goes to the
     * presenter.
     */
    private val gallery = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) presenter.onImagePicked(result.data)
    }
    /**
     * A successful capture goes straight on as if Next were pressed; a cancelled one reports
     * nothing.
     */
    private val camera = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) presenter.onNextPressed()
    }
    /**
     * Runs for every result code, cancelled included, and passes the stored target when one is
     * set.
     */
    private val crop = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        cropTarget?.let(presenter::resolveCapturedUri)
    }
    private var cropTarget: Uri? = null
    /**
     * The single grant is turned into the int-array form of a permission result, so the presenter
     * gets one entry, granted or denied.
     */
    private val storagePermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        presenter.onPermissionsResult(intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fails at once if the old wizard was not started and no component is held.
        val component = WizardComponentHolder.component ?: error("Start the old wizard through OldWizard.start")
        val args = requireArguments()
        val slide = args.getParcelable<LegacySlide>(ARG_SLIDE)!!
        val globalInfo = args.getParcelable<WizardGlobalInfo>(ARG_GLOBAL_INFO)!!
        // Responses keyed by question id in a mutable copy; if two share an id, the later one is
        // kept.
        val responses = HashMap(args.getParcelableArrayList<QuestionResponse>(ARG_RESPONSES).orEmpty().associateBy { it.id })
        // Throws NoSuchElementException if the slide has no photo-validation question.
        val photoQuestion = slide.questions.first { it.type == Question.Type.PHOTO_VALIDATION }
        val params = component.params
        // The validation is asked for this session's photo question.
        val request = WizardParams(params.id, params.domain, params.parametersFunction,
            values = params.values + mapOf("sessionId" to globalInfo.wizardId, "questionId" to photoQuestion.id))
        val interactor = PhotoValidationSlideInteractor({ presenter }, requireContext().contentResolver, requireContext(),
            component.requestClient, component.errorHandler(), request)
        // Each cast throws ClassCastException if the parent fragment lacks that role. Images are
        // sized from half the screen width, for example 540 px on a 1080 px screen.
        val host = requireParentFragment()
        presenter = PhotoValidationSlidePresenter(this, host as SlideRouter, interactor, host as SlideHelper, slide, responses,
            globalInfo, host as QuestionStateListener, this, DisplaySizeProvider { resources.displayMetrics.widthPixels / 2 },
            component.errorHandler())
        // The presenter exists before the base onCreate runs, and saved state is given to it
        // afterwards.
        super.onCreate(savedInstanceState)
        savedInstanceState?.let(presenter::onRestoreInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wizard_slide_photo_validation_old, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.photo_validation_btn_choose).setOnClickListener { presenter.openImagePicker() }
        presenter.showSlide()
        // Posted to run later on the main thread; the isAdded check skips it if the fragment has
        // been removed by then.
        view.post { if (isAdded) presenter.onViewReady() }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The presenter is torn down with the view, before the base class destroys it.
        presenter.onDestroy()
        super.onDestroyView()
    }

    /** The wizard's screen offers the sources. */
    override fun requestPermission(listener: PhotoPermissions.Listener) = (requireParentFragment() as PhotoPermissions).requestPermission(listener)

    /**
     * Like requestPermission, handled by the parent fragment, which must implement
     * PhotoPermissions.
     */
    override fun resetRequest() = (requireParentFragment() as PhotoPermissions).resetRequest()

    /**
     * The presenter is the listener, so the parent's answer comes back to it.
     */
    override fun openPhotoPicker() = requestPermission(presenter)

    override fun openCamera(uri: Uri) {
        try {
            camera.launch(uri)
        } catch (e: ActivityNotFoundException) {
            // No camera app: a short toast and no result.
            showMessage(R.string.camera_is_unavailable)
        }
    }

    override fun openGallery(multiSelect: Boolean) {
        // Any image type; multiSelect only asks the picker to allow several, and the picked data
        // arrives in the gallery callback.
        gallery.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect))
    }

    /**
     * The outcome arrives in the storagePermission callback above.
     */
    override fun requestStoragePermission() = storagePermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun showPermissionDeniedDialog() {
        // The positive button opens this app's system settings page, where the permission can be
        // granted; the dialog has no other button.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.wold_photo_permission_denied)
            .setPositiveButton(R.string.wold_photo_choose) { _, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
            }
            .show()
    }

    override fun showMessage(message: Int) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun showImage(uri: Uri, size: Pair<Int, Int>) {
        // The status line from any earlier validation is hidden for the new photo.
        status().visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.photo_validation_iv_photo).apply {
            layoutParams = layoutParams.apply {
                width = size.first
                height = size.second
            }
            // Any failure to open or decode, or a null stream, leaves a null bitmap, so the view
            // shows nothing but is still made visible.
            setImageBitmap(runCatching { requireContext().contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) }.getOrNull())
            visibility = View.VISIBLE
        }
    }

    override fun clearImage() {
        requireView().findViewById<ImageView>(R.id.photo_validation_iv_photo).apply {
            setImageDrawable(null)
            visibility = View.GONE
        }
        status().visibility = View.GONE
    }

    override fun showProgress() {
        requireView().findViewById<View>(R.id.photo_validation_progress).visibility = View.VISIBLE
        showStatus(R.string.wold_photo_validating)
    }

    override fun showValidated() = showStatus(R.string.wold_photo_validated)

    override fun showValidationError() = showStatus(R.string.wold_photo_refused)

    /** The crop screen writes to [target]; without one, or when it is left, the photo goes on as it is. */
    override fun showCropScreen(source: Uri, target: Uri) {
        // Kept so the crop callback knows where the result was written; it is not cleared
        // afterwards.
        cropTarget = target
        val intent = Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(MediaStore.EXTRA_OUTPUT, target)
        try {
            crop.launch(intent)
        } catch (e: ActivityNotFoundException) {
            presenter.resolveCapturedUri(target)
        }
    }

    /**
     * No per-question controllers: the slide's answers come only from the presenter.
     */
    override fun getQuestionControllers(): List<QuestionController> = emptyList()

    override fun getResponseItems(): List<QuestionResponse> = presenter.collectAnswers().values.toList()

    override fun setTitle(title: String) {
        requireView().findViewById<TextView>(R.id.photo_validation_tv_title).text = title
    }

    override fun showShortHint(hint: String) {
        requireView().findViewById<TextView>(R.id.photo_validation_tv_hint).apply {
            text = hint
            visibility = View.VISIBLE
        }
    }

    override fun applySetting(setting: Setting, settings: List<Setting>) {
        // Each setting view goes in at index 1, just after the first child, so later ones land
        // above earlier ones: settings A then B give first child, B, A. A null from the factory
        // adds nothing.
        val root = requireView() as LinearLayout
        SettingViewFactory.create(requireContext(), setting, settings)?.let { root.addView(it, 1) }
    }

    override fun showLoading(show: Boolean) {
        requireView().findViewById<View>(R.id.photo_validation_progress).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun status() = requireView().findViewById<TextView>(R.id.photo_validation_tv_status)

    private fun showStatus(text: Int) {
        // Every status but validating hides the spinner, so accepted and refused end the progress
        // that showProgress started.
        if (text != R.string.wold_photo_validating) requireView().findViewById<View>(R.id.photo_validation_progress).visibility = View.GONE
        status().apply {
            setText(text)
            visibility = View.VISIBLE
        }
    }

    companion object {
        private const val ARG_SLIDE = "arg_slide"
        private const val ARG_RESPONSES = "arg_responses"
        private const val ARG_GLOBAL_INFO = "arg_global_info"

        /**
         * The argument keys match those read in onCreate; the responses are copied into an
         * ArrayList for the bundle.
         */
        fun newInstance(slide: LegacySlide, responses: Collection<QuestionResponse>, globalInfo: WizardGlobalInfo) = PhotoValidationSlideFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_SLIDE, slide)
                putParcelableArrayList(ARG_RESPONSES, ArrayList(responses))
                putParcelable(ARG_GLOBAL_INFO, globalInfo)
            }
        }
    }
}
