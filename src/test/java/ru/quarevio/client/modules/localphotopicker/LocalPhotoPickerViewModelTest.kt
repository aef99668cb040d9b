package ru.quarevio.client.modules.localphotopicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AlertDialogFragment
import ru.quarevio.ChooserArguments
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos
import ru.quarevio.client.R
import ru.quarevio.client.features.choosephotodialog.domain.PhotoInteractorImpl
import ru.quarevio.client.features.choosephotodialog.view.ChoosePhotoSourceDialog
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoSource
import ru.quarevio.client.modules.localphotopicker.view.LocalPhotoPickerFragment

/** The local photo picker as the photo source chooser opens it: the gallery at once, the camera after its permission. */
@RunWith(RobolectricTestRunner::class)
class LocalPhotoPickerViewModelTest {
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val chosen = mutableListOf<String>()
    private val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"

    private fun chooser(): ChoosePhotoSourceDialog {
        host.supportFragmentManager.setFragmentResultListener("avatar", host) { _, result ->
            chosen += result.getStringArrayList(PhotoInteractorImpl.KEY_URIS).orEmpty()
        }
        val dialog = ChoosePhotoSourceDialog.create(ChooserArguments("avatar", CountChosenPhotos.SINGLE, ChooserMode.LOCAL, emptyList(), emptyList()))
        dialog.showNow(host.supportFragmentManager, "chooser")
        return dialog
    }

    private fun answerPermission(granted: Boolean) {
        val request = shadowOf(host).lastRequestedPermission
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        if (granted) shadowOf(host.application).grantPermissions(*request.requestedPermissions)
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun galleryOpensAtOnceAndCameraOnlyAfterItsPermission() {
        val dialog = chooser()
        dialog.requireView().findViewById<View>(R.id.choose_photo_gallery).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = shadowOf(host).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        assertNull(shadowOf(host).lastRequestedPermission)
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://photos/1")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("content://photos/1"), chosen)

        chooser().requireView().findViewById<View>(R.id.choose_photo_camera).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(REQUEST_PERMISSIONS, shadowOf(host).nextStartedActivityForResult.intent.action)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(host).lastRequestedPermission.requestedPermissions.toList())
        answerPermission(granted = true)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(host).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun deniedCameraOffersTheSettingsAndOnlyItsConfirmOpensThem() {
        val dialog = chooser()
        val picker = LocalPhotoPickerFragment.create(LocalPhotoSource.CAMERA)
        dialog.childFragmentManager.beginTransaction().add(picker, null).commitNow()
        answerPermission(granted = false)
        assertEquals(REQUEST_PERMISSIONS, shadowOf(host).nextStartedActivity.action)

        val alert = picker.childFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        val title = alert.requireDialog().findViewById<android.widget.TextView>(R.id.dialog_alert_title).text.toString()
        assertEquals(host.getString(R.string.choose_photo_dialog_access_deny_dialog_title), title)

        picker.viewOutput.onMessage("action_allow_access_escape", ru.quarevio.EmptyDialogResult)
        assertNull(shadowOf(host).nextStartedActivity)
        picker.viewOutput.onMessage("action_allow_access_confirm", ru.quarevio.EmptyDialogResult)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).nextStartedActivity.action)
    }
}
