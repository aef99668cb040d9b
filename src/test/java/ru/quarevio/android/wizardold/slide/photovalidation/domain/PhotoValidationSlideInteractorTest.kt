/*
 * Exercises PhotoValidationSlideInteractor against the backend and records each listener callback
 * as "ok" or "failed", in the order the callbacks arrive. validate starts one validation and keeps
 * idling the main looper until a new outcome appears or five seconds pass. On timeout it returns
 * without failing, so a missing outcome only shows up in the final list comparison. The tests
 * check the content and size rules, the input params the server receives, and the temp image name
 * built from the Joda clock.
 */
package ru.quarevio.android.wizardold.slide.photovalidation.domain

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.NetworkProviderApi
import ru.quarevio.PhotoValidationListener
import ru.quarevio.android.wizardold.objects.WizardParams
import ru.quarevio.forgetFileProviderRoots
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class PhotoValidationSlideInteractorTest {
    private val backend = BackendServer.start()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val outcomes = mutableListOf<String>()
    private val listener = object : PhotoValidationListener {
        override fun onPhotoValidationSucceeded() {
            outcomes += "ok"
        }

        override fun onPhotoValidationFailed(err: Throwable) {
            outcomes += "failed"
        }
    }
    private val interactor = PhotoValidationSlideInteractor(
        { listener }, context.contentResolver, context, NetworkProviderApi(backend.url), null,
        WizardParams("photo", "NK", WizardParams.Endpoint(backend.url), values = mapOf("sessionId" to "s1", "questionId" to "photo")),
    )

    @Before
    fun forgetEarlierFolders() = forgetFileProviderRoots()

    @After
    fun stop() {
        backend.stop()
        // Restores the real Joda clock after the test that fixes it, so later tests see real time.
        DateTimeUtils.setCurrentMillisSystem()
    }

    /**
     * Builds a file of size bytes, 2048 by default, whose first bytes are head and whose remaining
     * bytes are zero, then returns its file Uri.
     */
    private fun photo(vararg head: Int, size: Int = 2048): Uri {
        val bytes = ByteArray(size).also { head.forEachIndexed { i, b -> it[i] = b.toByte() } }
        return Uri.fromFile(File.createTempFile("photo", ".bin", context.cacheDir).apply { writeBytes(bytes) })
    }

    private fun validate(uri: Uri) {
        // The count is read before the call so that the loop waits for the list to grow by one.
        val count = outcomes.size
        interactor.validatePhoto("photo", uri)
        val end = System.currentTimeMillis() + 5000
        while (outcomes.size == count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun photoPassesOnlyAsJpegOrPngWithinTheSizeLimit() {
        // With a 4096-byte limit, the 2048-byte default passes and the 5000-byte file fails.
        backend.oldWizard.maxPhotoBytes = 4096
        // The first two heads pass and the third fails at the default size; the fourth reuses the
        // first head, so it fails only because of its size.
        validate(photo(0xFF, 0xD8, 0xFF, 0xE0))
        validate(photo(0x89, 0x50, 0x4E, 0x47))
        validate(photo(0x25, 0x50, 0x44, 0x46))
        validate(photo(0xFF, 0xD8, 0xFF, 0xE0, size = 5000))

        assertEquals(listOf("ok", "ok", "failed", "failed"), outcomes)
        // Only the first request's params are compared, as JSON text.
        assertEquals("""{"input":{"sessionId":"s1","questionId":"photo"}}""", backend.oldWizard.photoParams.first().toString())
    }

    @Test
    fun tempImageIsNamedByDateAndSeconds() {
        // The fixed time has non-zero seconds and milliseconds; the name must show the date and
        // the time down to seconds, with an underscore between them and no milliseconds.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 15, 12, 34, 56, 789).millis)

        val name = interactor.createTempImageUri()!!.lastPathSegment!!

        assertTrue(name, name.startsWith("20261215_123456"))
    }
}
