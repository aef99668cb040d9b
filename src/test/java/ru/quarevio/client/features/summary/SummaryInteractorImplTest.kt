/*
 * Checks SummaryInteractorImpl built from a SummaryUseCaseImpl on a BackendServer, a
 * FileRepositoryImpl on the Robolectric context, and a FileUploader whose only working method
 * records its arguments. Tests store a SummarySession on the server, load it through the
 * interactor and map the result with SummaryMapper to check the list rows. They then check how an
 * upload is passed on. The unused helper builds the rest of the uploader as a proxy that fails on
 * any call.
 */
package ru.quarevio.client.features.summary

import ru.quarevio.FileRepositoryImpl
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.robolectric.RobolectricTestRunner
import org.junit.runner.RunWith
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.quarevio.AddFileItem
import ru.quarevio.DefaultQuestionItem
import ru.quarevio.FileItem
import ru.quarevio.FileUploader
import ru.quarevio.ImageAnswerItem
import ru.quarevio.QuestionWithFilesItem
import ru.quarevio.SpaceItem
import ru.quarevio.SummaryTitleItem
import ru.quarevio.client.R
import ru.quarevio.client.features.summary.domain.SummaryInteractorImpl
import ru.quarevio.client.features.summary.view.list.SummaryMapper
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.summary.internal.SummaryUseCaseImpl
import server.BackendServer
import server.SummarySession
import ru.quarevio.shared.summary.data.FileType as AnswerFileType

@RunWith(RobolectricTestRunner::class)
class SummaryInteractorImplTest {
    private val backend = BackendServer.start()
    /**
     * Each upload records the key it received and the path-to-type map.
     */
    private val uploads = mutableListOf<Pair<String?, Map<String, FileType>>>()
    private val interactor = SummaryInteractorImpl(
        SummaryUseCaseImpl(TestNetwork(backend.url).client),
        FileRepositoryImpl(ApplicationProvider.getApplicationContext<Context>()),
        object : FileUploader by unused() {
            override fun uploadFilesByPath(id: Long, key: String?, files: Map<String, FileType>): String {
                uploads += key to files
                // The result is built from the id, so 9 gives upload-9, and the test can see that
                // the interactor returns the uploader's value.
                return "upload-$id"
            }
        },
    )

    @After
    fun stop() = backend.stop()

    @Test
    fun summaryShowsTheAnswersAndOnlyTheFilesThisDeviceHolds() = runBlocking {
        backend.state.summaries.sessions["s1"] = SummarySession(
            "Repair", linkedMapOf("Task" to "Paint the wall", "Photos" to null),
            files = mapOf("Photos" to listOf("file:///sdcard/wall.jpg", "https://cdn.example.org/other.jpg")),
        )

        val result = interactor.loadSummary("s1", false)
        val items = SummaryMapper().transform(result.summary)

        assertEquals(listOf(FileItem("file:///sdcard/wall.jpg", AnswerFileType.IMAGE)), result.files)
        assertEquals(SummaryTitleItem("Repair"), items[0])
        // Questions are numbered from 1 in order, after the title row at index 0.
        assertEquals(DefaultQuestionItem(1, "Task", "Paint the wall", null, false), items[1])
        val photos = items[2] as QuestionWithFilesItem
        // With room for more files, an add cell comes before the image.
        assertEquals(listOf(AddFileItem::class, ImageAnswerItem::class), photos.files.map { it::class })
        assertEquals(ImageAnswerItem("file:///sdcard/wall.jpg"), photos.files[1])
        assertEquals(R.drawable.ds_paperclip_17_l, photos.secondIcon)
        assertEquals(SpaceItem::class, items[3]::class)

        assertEquals("upload-9", interactor.uploadFilesByPath(9, "s1", mapOf("file:///sdcard/wall.jpg" to FileType.IMAGE)))
        // The uploader receives null as its key even though the interactor was called with s1.
        assertEquals(listOf<Pair<String?, Map<String, FileType>>>(null to mapOf("file:///sdcard/wall.jpg" to FileType.IMAGE)), uploads)
    }

    @Test
    fun aFullFileAnswerOffersNoAddCell() = runBlocking {
        backend.state.summaries.sessions["s2"] = SummarySession(
            "Repair", linkedMapOf("Photos" to null), files = mapOf("Photos" to listOf("file:///a.jpg")), maxFiles = 1,
        )

        val items = SummaryMapper().transform(interactor.loadSummary("s2", false).summary)

        // Only the image remains; there is no AddFileItem.
        assertEquals(listOf(ImageAnswerItem("file:///a.jpg")), (items[1] as QuestionWithFilesItem).files)
    }
}

/** The members a test does not reach: each throws if called. */
private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> error("${method.name} is not used") } as T
