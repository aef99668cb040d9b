/*
 * Shows a web page in a WebView whose back navigation, loading and file picking are driven by a
 * presenter that injectDependencies builds from the request in the arguments. The presenter acts
 * through the view methods. loadUrl sends whatever referer setReferer stored before it.
 * openGallery and openCamera serve the page's file input, and requestPermission gates them. A
 * chooser's callback waits in fileCallback until deliverFile answers it with the picked or shot
 * image, or with null. Permission answers come through one launcher, which hands them to the
 * listener stored for the pending request.
 */
package ru.quarevio

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import java.io.File
import ru.quarevio.client.R
import ru.quarevio.client.modules.webview.presentation.WebViewPresenter

/**
 * A web page inside the app, with a toolbar that goes back. A page's file input picks from the
 * gallery or, where it asks for capture, takes a photo into the app's cache, after the permissions these need.
 * Analytics come from the first of parent fragment, activity and application that tracks them, else the app's tracker.
 */
class WebViewFragment : ArgumentStateFragment<WebViewPresenterContract>(), WebViewView, PermissionChecker {

    /**
     * Set only in injectDependencies; the toolbar's back click, the file chooser and the lifecycle
     * calls all read it, so it must be set before any of them run.
     */
    private lateinit var presenter: WebViewPresenterContract
    private lateinit var webView: WebView
    private var referer: String? = null
    /**
     * The page's pending file-chooser callback; it is answered once, either by deliverFile or with
     * null when a newer chooser replaces it.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The content URI a photo is being taken into: openCamera sets it, and pickLauncher's result
     * takes and clears it.
     */
    private var cameraUri: Uri? = null
    /**
     * Listener and permission of the one request in flight; a second request before the answer
     * replaces both.
     */
    private var permissionCallback: PermissionListener? = null
    private var requestedPermission: String? = null

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val callback = permissionCallback ?: return@registerForActivityResult
        // Cleared before the callback runs, so a callback that starts a new request keeps its own
        // newly stored listener.
        permissionCallback = null
        when {
            granted -> callback.onGranted()
            // A denial while the system would still show a rationale is an ordinary denial; a
            // denial without one is treated as permanent.
            shouldShowRequestPermissionRationale(requestedPermission.orEmpty()) -> callback.onDenied()
            else -> callback.onPermanentlyDenied()
        }
    }

    /** A picked file comes back as the result's data; a camera shot is where [openCamera] told the camera to save it. */
    private val pickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val shot = cameraUri.also { cameraUri = null }
        // A gallery pick returns its URI as the data. A camera shot with RESULT_OK usually carries
        // no data, so the saved shot URI is used. A cancelled camera gives null, which still
        // answers the page. cameraUri is cleared on every result.
        deliverFile(result.data?.data ?: shot?.takeIf { result.resultCode == Activity.RESULT_OK })
    }

    override fun injectDependencies(state: Parcelable?) {
        // The request must be in the arguments as newInstance puts it; otherwise the !! throws.
        val config = arguments?.getParcelable<WebViewRequest>(ARG_REQUEST)!!.config
        // The order decides the winner: a tracking parent fragment beats the activity, and the
        // activity beats the application.
        val analytics = listOf(parentFragment, activity, activity?.application)
            .firstNotNullOfOrNull { it as? AnalyticsTracker }
            ?: ComponentHolder.get(requireActivity()).analyticsTracker()
        presenter = WebViewPresenter(
            this,
            object : ActivityNavigation {
                // Back is the host activity's back handling when it implements NavigationEvents;
                // otherwise nothing happens.
                override fun back() = (activity as? NavigationEvents)?.handleBackPress() ?: Unit
            },
            object : WebViewRouter {},
            config,
            analytics,
            this,
            ErrorHandler { Log.e(TAG, "web view", it) }
        )
    }

    override fun getPresenter(): WebViewPresenterContract = presenter

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = inflater.inflate(R.layout.fragment_web_view, container, false)
        root.findViewById<Toolbar>(R.id.web_view_toolbar).also {
            // The title is read from the arguments again; null leaves the toolbar untitled.
            it.title = arguments?.getParcelable<WebViewRequest>(ARG_REQUEST)?.config?.title
            it.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            it.setNavigationOnClickListener { presenter.onBackClicked() }
        }
        webView = root.findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                view: WebView?,
                callback: ValueCallback<Array<Uri>>?,
                params: FileChooserParams?
            ): Boolean {
                // An earlier chooser still waiting is answered with null before the new one is
                // kept, so the WebView does not wait on it.
                fileCallback?.onReceiveValue(null)
                fileCallback = callback
                // A capture request goes to the presenter as a camera choice and anything else as
                // a gallery choice; when params is null, the gallery is chosen.
                if (params?.isCaptureEnabled == true) presenter.onCameraClicked() else presenter.onGalleryClicked()
                // Returning true tells the WebView the app has taken the chooser and will answer
                // the callback.
                return true
            }
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter hears that the view is ready before it is asked to load content.
        presenter.onViewReady()
        presenter.loadContent()
    }

    override fun setReferer(referer: String?) {
        this.referer = referer
    }

    override fun loadUrl(url: String) {
        // The Referer header is sent only when a referer was set; otherwise the header map is
        // empty.
        webView.loadUrl(url, referer?.let { mapOf("Referer" to it) }.orEmpty())
    }

    override fun openGallery() {
        // OPENABLE limits the picker to images that can be opened as a stream.
        pickLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE))
    }

    override fun openCamera() {
        // Each shot gets a new empty file in the cache directory, and the camera writes into it
        // through the provider URI.
        val file = File.createTempFile("photo", ".jpg", requireContext().cacheDir)
        // The authority is the package name plus ".fileprovider"; getUriForFile throws unless a
        // provider with that authority is declared for the app.
        cameraUri = FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", file)
        pickLauncher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri))
    }

    override fun showPermissionDenied() {
        // The page is answered with null first, so its file input is released, and then the user
        // is told.
        deliverFile(null)
        Toast.makeText(requireContext(), R.string.modsb_web_view_permission_denied, Toast.LENGTH_LONG).show()
    }

    override fun requestPermission(permission: String, callback: PermissionListener) {
        // When the permission is already granted, the callback runs at once; the launcher is not
        // used and the stored listener is left as it was.
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted()
            return
        }
        permissionCallback = callback
        requestedPermission = permission
        permissionLauncher.launch(permission)
    }

    override fun openAppSettings() {
        // Opens the system details page of this app, where permissions can be changed by hand.
        startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
    }

    private fun deliverFile(uri: Uri?) {
        // A null uri gives a null array, which the page takes as a cancel; otherwise the page gets
        // a one-element array.
        fileCallback?.onReceiveValue(uri?.let { arrayOf(it) })
        // Cleared so that the same callback is never answered twice.
        fileCallback = null
    }

    companion object {
        const val TAG = "WebViewFragment"
        private const val ARG_REQUEST = "arg_web_view_request"

        /**
         * The request goes into the arguments, so it is still there after recreation when
         * injectDependencies and createView read it.
         */
        fun newInstance(request: WebViewRequest) = WebViewFragment().also {
            it.arguments = bundleOf(ARG_REQUEST to request)
        }
    }
}
