package ru.quarevio.client.modules.localphotopicker

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.Manifest
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.EmptyDialogResult
import ru.quarevio.LocalPhotoPickerConfig
import ru.quarevio.PermissionCallback3
import ru.quarevio.PermissionRequester
import ru.quarevio.PhotoPickerInteractor
import ru.quarevio.PickerAction
import ru.quarevio.ShowDialog
import ru.quarevio.ViewEvent
import ru.quarevio.client.R
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoError
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoSource
import ru.quarevio.client.modules.localphotopicker.viewmodel.LocalPhotoPickerViewModel

@RunWith(RobolectricTestRunner::class)
class LocalPhotoPickerViewModelTest {
    private val asked = mutableListOf<String>()
    private var settingsOpened = 0
    private lateinit var answer: (PermissionCallback3) -> Unit

    private val requester = object : PermissionRequester {
        override fun requestPermission(permission: String, callback: PermissionCallback3) {
            asked += permission
            answer(callback)
        }

        override fun requestPermissions(permissions: Array<String>, callback: PermissionCallback3) {
            asked += permissions
            answer(callback)
        }

        override fun openSettings() {
            settingsOpened++
        }
    }

    private fun picker(source: LocalPhotoSource): Pair<LocalPhotoPickerViewModel, List<ViewEvent>> {
        val events = mutableListOf<ViewEvent>()
        val viewModel = LocalPhotoPickerViewModel(
            ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
            object : LocalPhotoPickerConfig {
                override val source = source
            },
            requester,
            object : PhotoPickerInteractor {
                override fun onQueryChanged(source: LocalPhotoSource, query: String) = Unit
                override fun showError(source: LocalPhotoSource, error: LocalPhotoError) = Unit
            },
        )
        viewModel.eventsObservable.observeForever { events += it }
        viewModel.initializeState(null)
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel to events
    }

    @Test
    fun galleryOpensAtOnceAndCameraOnlyAfterItsPermission() {
        answer = { error("the gallery asks for no permission") }
        assertEquals(listOf<ViewEvent>(PickerAction.OpenGallery), picker(LocalPhotoSource.GALLERY).second)
        assertTrue(asked.isEmpty())

        answer = { it.onGranted() }
        assertEquals(listOf<ViewEvent>(PickerAction.OpenCamera), picker(LocalPhotoSource.CAMERA).second)
        assertEquals(listOf(Manifest.permission.CAMERA), asked)
    }

    @Test
    fun deniedCameraOffersTheSettingsAndOnlyItsConfirmOpensThem() {
        answer = { it.onPermanentlyDenied() }
        val (viewModel, events) = picker(LocalPhotoSource.CAMERA)
        val dialog = (events.single() as ShowDialog).dialog
        assertEquals(R.string.choose_photo_dialog_access_deny_dialog_title, dialog.titleRes)

        viewModel.onMessage("action_allow_access_escape", EmptyDialogResult)
        assertEquals(0, settingsOpened)
        viewModel.onMessage("action_allow_access_confirm", EmptyDialogResult)
        assertEquals(1, settingsOpened)
    }
}
