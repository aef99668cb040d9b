/*
 * Tests the photo-upload slide, which here has a required photo question and an optional textarea.
 * startPhotoSlide installs that slide ahead of the server's former first slide, grants storage
 * permission, starts the wizard and waits until the empty photo tile shows. pick taps an add view,
 * chooses the gallery entry in the dialog that opens, checks that a GET_CONTENT intent was started
 * and delivers the given result back to the activity. The tests cover the required-photo error,
 * refusal of a photo picked twice, a camera shot saved to a content address, and the cap of ten
 * photos.
 */
package ru.quarevio.android.wizardold.slide.photoupload

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.quarevio.android.wizardold.core.await
import ru.quarevio.android.wizardold.core.startChatActionWizard
import ru.quarevio.client.R
import ru.quarevio.forgetFileProviderRoots
import server.BackendServer
import server.OldWizardEndpoints

@RunWith(RobolectricTestRunner::class)
class PhotoUploadSlideTest {
    private val backend = BackendServer.start()

    @Before
    fun forgetEarlierFolders() = forgetFileProviderRoots()

    @After
    fun stop() = backend.stop()

    private fun startPhotoSlide(): Activity {
        backend.oldWizard.slides = listOf(
            OldWizardEndpoints.Slide("photos", listOf(
                OldWizardEndpoints.Question("oFiles", "photo", "Photos of the job", required = true),
                OldWizardEndpoints.Question("details", "textarea", "Details", required = false),
            )),
            backend.oldWizard.slides[0],
        )
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = startChatActionWizard(backend)
        // A shown empty container means the slide is on screen with no photos yet.
        activity.await { findViewById<View>(R.id.item_question_photo_empty_container)?.isShown == true }
        return activity
    }

    /** Taps [add] and picks the gallery, which returns [result]. */
    private fun Activity.pick(add: View, result: Intent) {
        add.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Item 1 of the dialog's list is the gallery, while the camera test uses item 0.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1)
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivityForResult removes the recorded start, so each pick reads only the
        // intent that its own tap launched.
        val gallery = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        // Delivers RESULT_OK with the given data as if the gallery had returned it; idling
        // afterwards lets the slide add the photo to its grid.
        shadowOf(this).receiveResult(gallery.intent, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun photosPickedFromTheGalleryAreSentWithTheSlidesOtherQuestionsAndARepeatedOneIsRefused() {
        val activity = startPhotoSlide()
        val grid = activity.findViewById<RecyclerView>(R.id.photo_upload_rv_grid_recycler)
        val photo = File.createTempFile("job", ".jpg", activity.cacheDir).apply { writeBytes(byteArrayOf(1, 2, 3)) }
        fun pick(add: View) = activity.pick(add, Intent().setData(Uri.fromFile(photo)))

        // Next with no photo must not advance: the error text shows and the session's index stays
        // 0.
        activity.findViewById<Button>(R.id.wizard_next_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("A required photo question needs a photo", "Add a photo", activity.findViewById<TextView>(R.id.wizard_error).text.toString())
        assertEquals(0, backend.oldWizard.sessions.values.single().index)

        pick(activity.findViewById(R.id.item_question_photo_empty_container))
        // The grid's adapter holds one item per photo plus a trailing add tile.
        assertEquals("The photo, then the add tile", 2, grid.adapter!!.itemCount)
        // The RecyclerView creates child views only once it is measured and laid out; after that,
        // child 1 is the add tile that follows the single photo.
        grid.measure(0, 0)
        grid.layout(0, 0, 1000, 1000)
        // The same file is picked again, so the slide shows the duplicate toast and the item count
        // stays at 2.
        pick(grid.getChildAt(1))
        assertEquals("This photo is attached already", ShadowToast.getTextOfLatestToast())
        assertEquals(2, grid.adapter!!.itemCount)

        // The textarea's field is looked up inside photo_upload_questions because it uses the same
        // et_input id as other question views.
        activity.findViewById<View>(R.id.photo_upload_questions).findViewById<EditText>(R.id.et_input).setText("Two walls")
        activity.findViewById<Button>(R.id.wizard_next_button).performClick()
        activity.await { window.decorView.findViewWithTag<View>("name")?.isShown == true }
        // The photo answer is the picked Uri in string form, sent together with the other
        // question's text.
        assertEquals(mapOf("oFiles" to Uri.fromFile(photo).toString(), "details" to "Two walls"), backend.oldWizard.sessions.values.single().answers.toMap())
    }

    @Test
    fun aCameraShotGoesToAContentAddressThatIsSentAsTheAnswer() {
        val activity = startPhotoSlide()

        activity.findViewById<View>(R.id.item_question_photo_empty_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Item 0 of the dialog's list is the camera.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(0)
        shadowOf(Looper.getMainLooper()).idle()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // EXTRA_OUTPUT is where the camera app is told to write the shot, and it must use the
        // content scheme.
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("The camera app is handed a content address, as a file one raises FileUriExposedException", "content", output.scheme)
        // The camera returns no data intent, so the slide has to rely on the output address it
        // handed out to find the shot.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("The shot, then the add tile", 2, activity.findViewById<RecyclerView>(R.id.photo_upload_rv_grid_recycler).adapter!!.itemCount)

        activity.findViewById<Button>(R.id.wizard_next_button).performClick()
        activity.await { window.decorView.findViewWithTag<View>("name")?.isShown == true }
        // The answer sent is exactly the output address given to the camera.
        assertEquals(output.toString(), backend.oldWizard.sessions.values.single().answers["oFiles"])
    }

    @Test
    fun theSlideTakesTenPhotosAtMostAndThenHidesItsAddTile() {
        val activity = startPhotoSlide()
        // Eleven files, one more than the cap, all picked in one go.
        val photos = (1..11).map { Uri.fromFile(File.createTempFile("wall$it", ".jpg", activity.cacheDir)) }
        val many = Intent().apply {
            // Several picks arrive as ClipData: the first Uri creates the clip and the other ten
            // are added as items.
            clipData = ClipData.newRawUri("photos", photos[0]).apply { photos.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }

        activity.pick(activity.findViewById(R.id.item_question_photo_empty_container), many)

        // With ten photos the add tile is gone, so the count is 10 rather than 11; the eleventh
        // photo is dropped with a toast, and the max title is shown.
        assertEquals("Ten photos and no add tile", 10, activity.findViewById<RecyclerView>(R.id.photo_upload_rv_grid_recycler).adapter!!.itemCount)
        assertEquals("No more than 10 photos", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.findViewById<View>(R.id.photo_upload_tv_max_title).isShown)
    }
}
