/*
 * Hosts one legacy photo slide in a fragment. onCreate rebuilds the slide, its responses and the
 * global info from the arguments and passes them, along with the parent cast to WizardSlideHost,
 * to initDependencies, which must set presenter. The presenter drives the screen through the
 * PhotoSlideView methods. This class turns its requests into activity-result launches for the
 * camera, the gallery and the storage permission, and hands the results back. Lifecycle calls
 * reach the presenter in a fixed order: restore after creation, initView and showSlide once the
 * view exists, onViewReady on a later frame, and onDestroy before the view is torn down.
 */
package ru.quarevio

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.client.R

/**
 * An old-wizard photo slide shown in its own screen inside the wizard's (its parent, a [WizardSlideHost]):
 * made from the slide, its answers so far and the session's info in its arguments; it opens the
 * camera, the gallery and the storage permission for its presenter.
 */
abstract class BaseSlideFragment<P : PhotoUploadPresenter> : Fragment(), PhotoSlideView {

    lateinit var presenter: P
    lateinit var wizardViewFactory: WizardViewFactory

    abstract val titleViewId: Int

    /** The slide's kind, as the wizard counts its pages. */
    abstract val pageType: Int

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View

    abstract fun initDependencies(slide: LegacySlide, responses: HashMap<String, QuestionResponse>, questionState: WizardGlobalInfo, configuration: WizardSlideHost)

    /** The wizard's screen dropped the slide's answers. */
    abstract fun onSlideReset()

    /**
     * The three launchers are registered in field initialisers, that is, while the fragment is
     * constructed, because registerForActivityResult must be called before the fragment is
     * created. A cancelled gallery pick never reaches the presenter.
     */
    private val gallery = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) presenter.onGalleryDataReceived(result.data)
    }
    /**
     * TakePicture writes into the uri given to openCamera and reports only whether it did, so the
     * presenter reads the photo from that uri itself.
     */
    private val camera = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) presenter.onCameraDataReceived()
    }
    /**
     * The single boolean becomes a one-element grant-results array.
     */
    private val storagePermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        presenter.onPermissionsResult(intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = requireArguments()
        // Each response is keyed by its id, and with duplicate ids the last one wins; a missing
        // list gives an empty map.
        val responses = HashMap(args.getParcelableArrayList<QuestionResponse>(ARG_RESPONSES).orEmpty().associateBy { it.id })
        // The slide and the global info must be in the arguments, or the !! throws, and the parent
        // must be a WizardSlideHost, or the cast throws.
        initDependencies(args.getParcelable(ARG_SLIDE)!!, responses, args.getParcelable(ARG_GLOBAL_INFO)!!, requireParentFragment() as WizardSlideHost)
        super.onCreate(savedInstanceState)
        // This relies on initDependencies having set presenter just above.
        savedInstanceState?.let(presenter::onRestoreInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.initView()
        presenter.showSlide()
        // The posted runnable runs on a later frame, after the view is attached; the isAdded check
        // skips it if the fragment was removed in the meantime.
        view.post { if (isAdded) presenter.onViewReady() }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    /**
     * Walks the whole view tree and collects every view that implements QuestionController; the
     * list is empty while there is no view.
     */
    override fun getQuestionControllers(): List<QuestionController> =
        (view as? ViewGroup)?.let { root -> root.descendants().filterIsInstance<QuestionController>().toList() }.orEmpty()

    override fun getResponseItems(): List<QuestionResponse> = presenter.getResponses().values.toList()

    override fun setTitle(title: String) {
        requireView().findViewById<TextView>(titleViewId).text = title
    }

    /**
     * The hint goes in at index 1, right after the root's first child; the root must be a
     * ViewGroup.
     */
    override fun showShortHint(hint: String) {
        (requireView() as ViewGroup).addView(TextView(requireContext()).apply { text = hint }, 1)
    }

    override fun applySetting(setting: Setting, settings: List<Setting>) {
        // The factory may return null for a setting, and then nothing is added; otherwise the view
        // is put first in the root.
        SettingViewFactory.create(requireContext(), setting, settings)?.let { (requireView() as ViewGroup).addView(it, 0) }
    }

    override fun showLoading(show: Boolean) {
        // Half alpha dims the whole slide; with no view, nothing happens.
        view?.alpha = if (show) 0.5f else 1f
    }

    /**
     * The parent handles the permission and is given the presenter to report back to.
     */
    override fun openPhotoPicker() = (requireParentFragment() as PhotoPermissions).requestPermission(presenter)

    override fun openCamera(uri: Uri) {
        // launch throws ActivityNotFoundException when no app can take the picture, and the user
        // sees a toast instead.
        try {
            camera.launch(uri)
        } catch (e: ActivityNotFoundException) {
            showMessage(R.string.camera_is_unavailable)
        }
    }

    override fun openGallery(multiSelect: Boolean) {
        // EXTRA_ALLOW_MULTIPLE only lets the picker return several images, which the presenter
        // reads from the result data.
        gallery.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect))
    }

    override fun requestStoragePermission() = storagePermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun showPermissionDeniedDialog() {
        // The button opens this app's system details page, where the user can grant the permission
        // by hand.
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

    /**
     * Pre-order traversal: each child comes before its own descendants, so root[A[B], C] gives A,
     * B, C.
     */
    private fun ViewGroup.descendants(): Sequence<View> = (0 until childCount).asSequence().map(::getChildAt)
        .flatMap { child -> sequenceOf(child) + ((child as? ViewGroup)?.descendants() ?: emptySequence()) }

    companion object {
        private const val ARG_SLIDE = "arg_slide"
        private const val ARG_RESPONSES = "arg_responses"
        private const val ARG_GLOBAL_INFO = "arg_global_info"

        /**
         * The responses are stored as a list, and onCreate keys them by id again.
         */
        fun createArguments(slide: LegacySlide, responses: Collection<QuestionResponse>, globalInfo: WizardGlobalInfo) = Bundle().apply {
            putParcelable(ARG_SLIDE, slide)
            putParcelableArrayList(ARG_RESPONSES, ArrayList(responses))
            putParcelable(ARG_GLOBAL_INFO, globalInfo)
        }
    }
}
