/*
 * Presents an in-app web page. On start it logs a shown event, and loadContent builds the final
 * URL and passes it, with the referer, to the view. Runtime permissions are requested before the
 * gallery or camera opens. Both flows go through requestStoragePermission, and view calls made
 * from permission results are wrapped in performOn(view), while loadContent calls the view
 * directly.
 */
package ru.quarevio.client.modules.webview.presentation

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import ru.quarevio.ActivityNavigation
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.CameraPermissionCallback
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.PermissionListener
import ru.quarevio.PermissionChecker
import ru.quarevio.WebViewConfig
import ru.quarevio.WebViewParams
import ru.quarevio.WebViewPresenterContract
import ru.quarevio.WebViewRouter
import ru.quarevio.WebViewView
import ru.quarevio.performOn
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

internal class WebViewPresenter(
        view: WebViewView,
        navigation: ActivityNavigation,
        router: WebViewRouter,
        private val params: WebViewConfig,
        private val analytics: AnalyticsTracker,
        private val permissionManager: PermissionChecker,
        override val errorDataSource: ErrorHandler
) : BasePresenter<WebViewView, ActivityNavigation>(view, navigation), WebViewPresenterContract {

    override fun getScreenName() = "WebView"
    /**
     * Any error data passed to this mapper is dropped.
     */
    override val errorDataMapper: (ErrorData) -> Unit = {}

    override fun onStart() {
        // An order-help source logs the order-help event with the order id as text; every other
        // source logs the generic event with the URL and the referer, with a null referer turned
        // into an empty one.
        val event = when (val source = params.source) {
            is WebViewParams.OrderHelpSource -> ClickhouseEvent.PageOrderHelpShown(source.orderId.toString())
            else -> ClickhouseEvent.WebViewShown(params.url, params.referer.orEmpty())
        }
        analytics.track(event)
    }

    override fun onViewReady() = Unit

    override fun onBackClicked() = router.back()

    override fun onRestoreInstanceState(state: Bundle) = Unit
    override fun onSaveInstanceState(state: Bundle) = Unit
    override fun onStop() = Unit

    override fun onGalleryClicked() {
        requestStoragePermission(
            { performOn(view) { it.openGallery() } },
            { performOn(view) { it.showPermissionDenied() } }
        )
    }

    override fun onCameraClicked() {
        val openCameraAction: () -> Unit = { performOn(view) { it.openCamera() } }
        val permissionDeniedAction: () -> Unit = { performOn(view) { it.showPermissionDenied() } }
        // After the camera permission, storage access is checked before opening the camera
        val checkStorageAction: () -> Unit = { requestStoragePermission(openCameraAction, permissionDeniedAction) }
        // The order is camera permission, then storage permission, then opening the camera; a
        // denial at either step shows the same denied message and opens nothing.
        permissionManager.requestPermission(
            Manifest.permission.CAMERA,
            CameraPermissionCallback(permissionDeniedAction, checkStorageAction)
        )
    }

    private fun requestStoragePermission(
        permissionGranted: () -> Unit,
        permissionDenied: () -> Unit
    ) {
        // Storage permission is only requested up to Android 10 (Q); on later versions the granted
        // action runs at once, without a request.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            permissionManager.requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                PermissionResultCallback(
                    onDeniedAction = permissionDenied,
                    onGrantedAction = permissionGranted
                )
            )
        } else {
            permissionGranted()
        }
    }

    override fun loadContent() {
        // For a section source, fromSection and then referer, if present, are appended as query
        // parameters to the configured URL; any other source loads params.url unchanged.
        val url = when (val source = params.source) {
            is WebViewParams.SectionSource -> Uri.parse(params.url)
                .buildUpon()
                .appendQueryParameter(FROM_SECTION, source.section.value)
                .also { builder ->
                    source.referer?.let { builder.appendQueryParameter(REFERER, it) }
                }.build()
                .toString()
            else -> params.url
        }
        view.setReferer(params.referer)
        view.loadUrl(url)
    }

    companion object {
        internal const val REFERER = "referer"
        internal const val FROM_SECTION = "fromSection"
    }

    /**
     * Maps permission results onto two actions; a permanent denial runs the same action as an
     * ordinary denial, so callers cannot tell the two apart.
     */
    private class PermissionResultCallback(
        private val onDeniedAction: () -> Unit,
        private val onGrantedAction: () -> Unit
    ) : PermissionListener {

        override fun onDenied() = onDeniedAction()
        override fun onPermanentlyDenied() = onDeniedAction()
        override fun onGranted() = onGrantedAction()
    }
}
