/*
 * Exercises the application's file uploader. It schedules WorkManager work per file and returns an
 * id whose upload flow reports progress. The @Before and @After pair installs a WorkManagerImpl
 * delegate for this test's Application and then clears it, so WorkManager.getInstance resolves to
 * this app's instance only while the test runs. The tests check a stored document, a scaled image
 * whose temporary copy is removed, the flow's states including one seen by a late collector, and a
 * failed work's output message.
 */
package ru.quarevio.client.services.filesupload

import android.graphics.Bitmap
import android.net.Uri
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.UploadError
import ru.quarevio.UploadState
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainActivity
import ru.quarevio.client.MainApplication
import ru.quarevio.client.services.filesupload.data.FileType
import server.OrderRecord

@RunWith(RobolectricTestRunner::class)
class FilesUploaderImplTest : AppBackendTest() {
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    // WorkManager is one per process: each test's Application gets its own, as androidx.work's test driver sets it up.
    @Before
    fun workManager() = WorkManagerImpl.setDelegate(
        WorkManagerImpl(app, app.workManagerConfiguration, WorkManagerTaskExecutor(app.workManagerConfiguration.taskExecutor)),
    )

    @After
    fun defaultWorkManager() = WorkManagerImpl.setDelegate(null)

    /**
     * Writes the text into a cache file and returns its file URI as a string, the form used as a
     * key in uploadFilesByPath's map.
     */
    private fun document(name: String, text: String) =
        Uri.fromFile(File(app.cacheDir, name).apply { writeText(text) }).toString()

    @Test
    fun anOrdersDocumentIsSentThroughWorkManagerToTheOrder() {
        val order = OrderRecord(backend.state.data.orders.nextId.incrementAndGet(), null)
        backend.state.data.orders.orders[order.id] = order

        // Each map entry pairs a file's URI string with its FileType.
        app.fileUploader.uploadFilesByPath(order.id, "wizard-1", mapOf(document("plan.pdf", "the plan") to FileType.DOCUMENT))

        awaitMainUntil { order.files.isNotEmpty() }
        // single() also checks that exactly one file was attached, and the stored bytes, type and
        // name show the document arrived as written.
        val stored = backend.files.files.getValue(order.files.single().toInt())
        assertEquals("the plan", stored.bytes.decodeToString())
        assertEquals("Document", stored.type)
        assertEquals("plan.pdf", stored.name)
    }

    @Test
    fun anImageIsScaledSentAndItsCopyRemovedWhileItsFlowReportsTheStoredFile() {
        // The process starts its manifest's start-up provider (the process lifecycle), then shows a screen.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ru.quarevio.client.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val order = OrderRecord(backend.state.data.orders.nextId.incrementAndGet(), null)
        backend.state.data.orders.orders[order.id] = order
        // A 40x20 PNG gives the uploader a real image to scale.
        val image = File(app.cacheDir, "wall.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val source = Uri.fromFile(image)

        // uploadFilesByPath returns an id, and getUploadFlow looks up the flow for that id; the
        // test requires it to be non-null.
        val id = app.fileUploader.uploadFilesByPath(order.id, "wizard-2", mapOf(source.toString() to FileType.IMAGE))
        val states = mutableListOf<UploadState>()
        // Dispatchers.Unconfined starts the collector in the calling thread right away, so states
        // emitted from then on are captured in order.
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { app.fileUploader.getUploadFlow(id)!!.collect { states += it } }

        // Done is the state the test waits for; the collector is cancelled right after so it does
        // not outlive the test.
        awaitMainUntil { UploadState.Done in states }
        collecting.cancel()
        val stored = backend.files.files.getValue(order.files.single().toInt())
        assertEquals("Image", stored.type)
        // Exactly one Uploaded state is expected, carrying the source URI, the backend's file id
        // and a path built as /files/<id>/<name>.
        assertEquals(UploadState.Uploaded(source, stored.id, "/files/${stored.id}/${stored.name}"), states.single { it is UploadState.Uploaded })
        // Only the source is left: the scaled copy was sent and then removed (after the flow's report).
        awaitMainUntil { app.cacheDir.list()!!.filter { it.startsWith("upload") || it == "wall.png" } == listOf("wall.png") }
    }

    @Test
    fun anImageThatCannotBeReadIsReportedFailedAlsoToACollectorThatComesLater() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ru.quarevio.client.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // gone.png is never written, so reading the image fails.
        val source = Uri.fromFile(File(app.cacheDir, "gone.png")).toString()

        // The order id is 1 and no wizard id is given.
        val id = app.fileUploader.uploadFilesByPath(1, null, mapOf(source to FileType.IMAGE))
        // Waiting until every work for this URI has finished means the failure is already recorded
        // before the collector subscribes.
        awaitMainUntil { WorkManager.getInstance(app).getWorkInfosForUniqueWork(source).get().all { it.state.isFinished } }
        val states = mutableListOf<UploadState>()
        // This collector attaches only after the work has ended, so the Failed state it receives
        // shows that the flow keeps the outcome for late subscribers.
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { app.fileUploader.getUploadFlow(id)!!.collect { states += it } }

        awaitMainUntil { states.any { it is UploadState.Failed } }
        collecting.cancel()
        // The first state seen is Idle, followed by a single Failed state with the source parsed
        // back to a Uri and an Image error.
        assertEquals(UploadState.Idle, states.first())
        val failed = states.single { it is UploadState.Failed } as UploadState.Failed
        assertEquals(Uri.parse(source), failed.source)
        assertTrue(failed.error is UploadError.Image)
    }

    @Test
    fun aFileForAnUnknownOrderFailsItsWorkWithTheServersMessage() {
        // No order is registered in this test, so the backend answers the upload with an error
        // message.
        val file = document("a.pdf", "x")
        app.fileUploader.uploadFilesByPath(1, null, mapOf(file to FileType.DOCUMENT))

        lateinit var info: WorkInfo
        awaitMainUntil {
            // Each file's work is named by its URI.
            info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(file).get().single()
            info.state.isFinished
        }
        // The work ends FAILED, and its output data carries the server's text under
        // arg_error_message.
        assertEquals(WorkInfo.State.FAILED, info.state)
        assertEquals("No order 1", info.outputData.getString("arg_error_message"))
    }
}
