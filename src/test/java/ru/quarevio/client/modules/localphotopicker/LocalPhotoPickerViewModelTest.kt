/*
 * Drives a signed-in client's account screen to its photo source chooser and checks what the
 * chooser starts. Picking the gallery starts a get-content pick at once, with no permission
 * request. Picking the camera starts an image capture only after a CAMERA permission request is
 * granted. If the permission is denied, an alert dialog appears, and its confirm opens the app's
 * settings page. chooser() and answerPermission() give the common steps, and the tests idle the
 * main looper after each click or answer before reading what was started.
 */
package ru.quarevio.client.modules.localphotopicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AlertDialogFragment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.features.choosephotodialog.view.ChoosePhotoSourceDialog
import ru.quarevio.client.modules.account.click
import ru.quarevio.client.modules.account.openAccount
import ru.quarevio.client.modules.account.presentation.view.AccountFragment
import ru.quarevio.client.modules.account.signIn
import ru.quarevio.client.modules.account.waitFor
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.localphotopicker.view.LocalPhotoPickerFragment

/** The local photo picker as the account's photo source chooser opens it: the gallery at once, the camera after its permission. */
@RunWith(RobolectricTestRunner::class)
class LocalPhotoPickerViewModelTest : AppBackendTest() {
    /**
     * The application context, used to sign in and to reach the app component for the chat
     * cleanup.
     */
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()
    /**
     * A permission request shows up in the activity shadow as a started-for-result intent with
     * this action, so the tests read it from the same queue as the gallery and camera intents.
     */
    private val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"

    /**
     * After each test, disconnects the chat api reached through the app component, so no chat
     * connection lasts beyond the test.
     */
    @After
    fun leaveTheChats() = app.appComponent.chatDependencies().chatApi().disconnect()

    /** The signed-in client's account screen, and the chooser that a tap on its photo opens. */
    private fun chooser(): Pair<AppCompatActivity, ChoosePhotoSourceDialog> {
        // Signs the client in on the test backend by phone number before the account screen is
        // opened.
        app.signIn(backend, "79005550140")
        val host = openAccount()
        host.click(R.id.iv_account_photo)
        // single() fails the test unless exactly one AccountFragment is attached to the host.
        val account = host.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single()
        // Polls until the dialog the tap opens is among the account fragment's child fragments, so
        // the lookup after it finds exactly one.
        waitFor { account.childFragmentManager.fragments.any { it is ChoosePhotoSourceDialog } }
        return host to account.childFragmentManager.fragments.filterIsInstance<ChoosePhotoSourceDialog>().single()
    }

    /** Answers the permission request that [host] made last; granted, the system grants it. */
    private fun answerPermission(host: AppCompatActivity, granted: Boolean) {
        // Takes the last request the activity shadow recorded, and asserts that it asks for CAMERA
        // and nothing else.
        val request = shadowOf(host).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Every requested permission gets the same result code.
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Only a grant changes the application's permission state, so later permission checks see
        // CAMERA as held; a denial leaves that state as it is.
        if (granted) shadowOf(host.application).grantPermissions(*request.requestedPermissions)
        // Builds one result per requested permission; for the single CAMERA entry with
        // granted=true, the array is [PERMISSION_GRANTED].
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun galleryOpensAtOnceAndCameraOnlyAfterItsPermission() {
        val (host, chooser) = chooser()
        chooser.requireView().findViewById<View>(R.id.choose_photo_gallery).performClick()
        // peekNextStartedActivityForResult waits without consuming, so the next line still takes
        // the gallery intent off the queue.
        waitFor { shadowOf(host).peekNextStartedActivityForResult() != null }
        val gallery = shadowOf(host).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        // Shows that the gallery path asked for no permission at all.
        assertNull(shadowOf(host).lastRequestedPermission)
        // The client comes back from the gallery with no photo, and takes the camera instead.
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null)
        idle()

        chooser.requireView().findViewById<View>(R.id.choose_photo_camera).performClick()
        idle()
        // Consumes the permission request intent, so that after the answer the next started intent
        // is the capture itself.
        assertEquals(REQUEST_PERMISSIONS, shadowOf(host).nextStartedActivityForResult.intent.action)
        answerPermission(host, granted = true)
        idle()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(host).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun deniedCameraOffersTheSettingsWhichItsConfirmOpens() {
        val (host, chooser) = chooser()
        chooser.requireView().findViewById<View>(R.id.choose_photo_camera).performClick()
        idle()
        // The chooser has the camera; it is taken back in the settings before the picker asks again, and denied there.
        answerPermission(host, granted = true)
        shadowOf(host.application).denyPermissions(Manifest.permission.CAMERA)
        idle()
        // The picker is a child of the chooser, and it is fetched before the denial so that its
        // dialog can be found afterwards.
        val picker = chooser.childFragmentManager.fragments.filterIsInstance<LocalPhotoPickerFragment>().single()
        // Answers the second CAMERA request that the picker made after the permission was taken
        // back.
        answerPermission(host, granted = false)
        idle()
        // Drains every started activity; generateSequence stops at the first null. The checks
        // below then see only what the dialog and its confirm start.
        generateSequence { shadowOf(host).nextStartedActivity }.toList()

        // The alert is a child of the picker; requireDialog() throws if the fragment has no
        // dialog.
        val dialog = picker.childFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single().requireDialog()
        assertEquals(host.getString(R.string.choose_photo_dialog_access_deny_dialog_title), dialog.findViewById<TextView>(R.id.dialog_alert_title).text.toString())
        // Showing the dialog by itself starts nothing.
        assertNull(shadowOf(host).nextStartedActivity)
        // The confirm button is found by its tag inside the dialog's actions container.
        dialog.findViewById<View>(R.id.dialog_alert_actions).findViewWithTag<View>("action_allow_access_confirm").performClick()
        idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).nextStartedActivity.action)
    }
}
