/*
 * Drives the photo upload service through Robolectric against the test backend. Each test builds
 * an intent with photo URIs and an order id, starts the service and waits until it stops itself.
 * It then checks the files stored on the order and the text of the summary notification posted
 * under the order id. The @Before step resets a static counter on the application, so every test
 * starts with the counter at zero whatever earlier tests left behind.
 */
package ru.quarevio.client.service

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import server.OrderRecord

@RunWith(RobolectricTestRunner::class)
class UploadPhotoServiceTest : AppBackendTest() {
    private val app = RuntimeEnvironment.getApplication()

    // A fresh process has no screen open; the count is static and earlier tests leave activities started.
    @Before
    fun noScreenOpen() = MainApplication::class.java.getDeclaredField("openActivitiesCount").run {
        // The field is private, so reflection has to open it before setInt; the null receiver
        // works because the field is static.
        isAccessible = true
        setInt(null, 0)
    }

    /**
     * Writes a 30x30 PNG into the cache dir under the given name and returns its file URI, so the
     * service gets an image it can really decode.
     */
    private fun photo(name: String) = Uri.fromFile(File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    @Test
    fun anOrdersPhotosAreSentToTheOrderAndTheDoneNotificationShows() {
        // The order has to be put in the backend's map for uploads to it to be accepted; the
        // second test shows what happens when no order is registered.
        val order = OrderRecord(backend.state.data.orders.nextId.incrementAndGet(), null)
        backend.state.data.orders.orders[order.id] = order
        val intent = UploadPhotoService.newIntent(app)
            .putParcelableArrayListExtra("arg_photo_uris", arrayListOf(photo("a.png"), photo("b.png")))
            .putExtra("arg_order_id", order.id)

        // startCommand passes start id 1; the service does not finish inside this call, so the
        // test polls until it calls stopSelf.
        val service = Robolectric.buildService(UploadPhotoService::class.java, intent).create().startCommand(0, 1).get()

        awaitMainUntil { shadowOf(service).isStoppedBySelf }
        assertEquals(2, order.files.size)
        // Both stored files must have the type Image; mapping the types to a set collapses the two
        // entries into one.
        assertEquals(setOf("Image"), order.files.map { backend.files.files.getValue(it.toInt()).type }.toSet())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The summary is posted under the order id narrowed to Int, and its text is read from the
        // standard android.text extra.
        val text = shadowOf(notifications).getNotification(order.id.toInt()).extras.getString("android.text")
        assertEquals(app.getString(R.string.push_notifications_uploading_photo_for_order_finished), text)
    }

    @Test
    fun whenEveryPhotoIsRefusedTheSummarySaysNoneWasUploaded() {
        // No order is registered in this test, so the backend refuses the only photo and the
        // summary must report that none was uploaded.
        val intent = UploadPhotoService.newIntent(app)
            .putParcelableArrayListExtra("arg_photo_uris", arrayListOf(photo("c.png")))
            .putExtra("arg_order_id", 1L)

        val service = Robolectric.buildService(UploadPhotoService::class.java, intent).create().startCommand(0, 1).get()

        awaitMainUntil { shadowOf(service).isStoppedBySelf }
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val text = shadowOf(notifications).getNotification(1).extras.getString("android.text")
        assertEquals(app.getString(R.string.push_notifications_no_photo_uploaded), text)
    }

    @Test
    fun aSecondBatchStartedWhileTheFirstIsSentIsSentToo() {
        val order = OrderRecord(backend.state.data.orders.nextId.incrementAndGet(), null)
        backend.state.data.orders.orders[order.id] = order
        fun batch(name: String) = UploadPhotoService.newIntent(app)
            .putParcelableArrayListExtra("arg_photo_uris", arrayListOf(photo(name)))
            .putExtra("arg_order_id", order.id)

        val service = Robolectric.buildService(UploadPhotoService::class.java, batch("d.png")).create().startCommand(0, 1)
        // withIntent swaps the controller's intent, and start id 2 delivers a second batch before
        // the test waits on the first. Both single-photo batches must reach the order before the
        // service stops itself.
        service.withIntent(batch("e.png")).startCommand(0, 2)

        awaitMainUntil { shadowOf(service.get()).isStoppedBySelf }
        assertEquals(2, order.files.size)
    }
}
