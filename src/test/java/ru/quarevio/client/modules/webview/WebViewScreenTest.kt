/*
 * Opens the in-app web page through AppActivity's goToWebView and checks what it loads, the
 * toolbar's title and back button, and the analytics events the backend receives. It also checks
 * the camera path of a page's file input: the permission request, a refusal that answers the page
 * with null and shows a toast, and a granted capture whose photo reaches the page from the
 * result's data or from the camera's output URI. sent forces the analytics queue to sync on every
 * poll. startCapture grants the camera, opens a page and raises the file chooser with
 * captureParams.
 */
package ru.quarevio.client.modules.webview

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import ru.quarevio.WebViewConfig
import ru.quarevio.WebViewFragment
import ru.quarevio.forgetFileProviderRoots
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.WebViewParams
import ru.quarevio.client.R
import ru.quarevio.client.objects.ReviewSendLandFromSection

/** The in-app web page, opened by AppActivity's router; its analytics reach the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WebViewScreenTest : AppBackendTest() {

    @Before
    fun forgetEarlierFolders() = forgetFileProviderRoots()

    /**
     * The argument-less open() resolves to AppActivityDriver.open. idle() then runs the navigation
     * so the page's views exist when this returns.
     */
    private fun open(config: WebViewConfig): AppActivity =
        open().also { it.goToWebView(config.url, config.title, config.source); idle() }

    /** The app's analytics queue, sent on demand, reaches the backend with [name]. */
    private fun sent(name: String) = waitFor {
        // sync suspends, so it runs blocking inside each poll to push whatever is queued.
        // firstOrNull stays null until a batch whose query mentions the name arrives, which keeps
        // waitFor polling. A missing query counts as empty text.
        runBlocking { app.clickhouseDbConfig.sync() }
        backend.analytics.batches.firstOrNull { it.query.orEmpty().contains(name) }
    }

    @Test
    fun reviewPageOpensWithItsSectionAndRefererAndBackLeaves() {
        val host = open(WebViewConfig("https://pages.test/review?x=1", "Review",
            WebViewParams.SectionSource(ReviewSendLandFromSection.CHAT, "ref-1")))

        val web = shadowOf(host.findViewById<WebView>(R.id.web_view))
        // The page's own query string is kept, and the section and referer are appended as further
        // parameters.
        assertEquals("https://pages.test/review?x=1&fromSection=chat&referer=ref-1", web.lastLoadedUrl)
        // The referer is also sent as the only extra HTTP header.
        assertEquals(mapOf("Referer" to "ref-1"), web.lastAdditionalHttpHeaders)
        sent("web_view_shown")

        val toolbar = host.findViewById<Toolbar>(R.id.web_view_toolbar)
        assertEquals("Review", toolbar.title)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it is android.widget.ImageButton }.performClick()
        idle()
        assertFalse(host.currentFragment is WebViewFragment)
    }

    @Test
    fun aDeniedCameraLeavesThePageWithoutAFileAndSaysSo() {
        val host = open(WebViewConfig("https://pages.test/help", null, WebViewParams.OrderHelpSource(42)))
        sent("page_order_help_shown")
        val web = host.findViewById<WebView>(R.id.web_view)
        // It starts non-null so that the later assertNull proves the page was answered with null,
        // not that the callback was never called.
        var chosen: Array<Uri>? = arrayOf(Uri.EMPTY)

        // A capture-enabled chooser asks for the camera permission before anything is started.
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, ValueCallback { chosen = it }, captureParams())
        val request = shadowOf(host).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The refusal is fed back with the same request code the screen used.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))

        assertNull(chosen)
        assertEquals(host.getString(R.string.modsb_web_view_permission_denied), ShadowToast.getTextOfLatestToast())
        // generateSequence drains every started activity until none is left, so a camera start
        // anywhere in the queue would be found.
        assertNull(generateSequence { shadowOf(host).nextStartedActivity }.firstOrNull { it.action == "android.media.action.IMAGE_CAPTURE" })
    }

    @Test
    fun aGrantedCameraTakesThePhotoIntoThePage() {
        var chosen: Array<Uri>? = null
        val (host, started) = startCapture { chosen = it }
        assertEquals("android.media.action.IMAGE_CAPTURE", started.intent.action)
        val photo = Uri.parse("content://photos/1")
        // A result that carries data: the page receives that data URI.
        shadowOf(host).receiveResult(started.intent, android.app.Activity.RESULT_OK, Intent().setData(photo))

        assertEquals(listOf(photo), chosen!!.toList())
    }

    @Test
    fun aCameraShotGoesWhereTheCameraIsToldAndThatReachesThePage() {
        var chosen: Array<Uri>? = null
        val (host, started) = startCapture { chosen = it }
        // The capture intent must carry an output URI with a content scheme.
        val output = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        assertNotNull("The camera is told where to save the shot", output)
        assertEquals("content", output!!.scheme)
        // A result with no data: the page must receive the output URI given to the camera.
        shadowOf(host).receiveResult(started.intent, android.app.Activity.RESULT_OK, null)

        assertEquals(listOf(output), chosen!!.toList())
    }

    /** With the camera granted, a page's file input asks for capture: the screen and the camera's start that follows. */
    private fun startCapture(chosen: (Array<Uri>?) -> Unit): Pair<AppActivity, ShadowActivity.IntentForResult> {
        // Granted before the page opens, so no permission request comes first and the camera
        // intent is the next activity started for a result.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val host = open(WebViewConfig("https://pages.test/help", null, WebViewParams.Default))
        val web = host.findViewById<WebView>(R.id.web_view)
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, ValueCallback { chosen(it) }, captureParams())
        return host to shadowOf(host).nextStartedActivityForResult
    }

    /**
     * A chooser that accepts images with capture on. createIntent returns a plain GET_CONTENT
     * intent, so the capture intent checked above has to come from the screen.
     */
    private fun captureParams() = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = true
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }
}
