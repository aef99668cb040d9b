package ru.quarevio.client.features

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.BottomDialogCallbacks
import ru.quarevio.ChooserArguments
import ru.quarevio.ChooserScreen
import ru.quarevio.ChooserView
import ru.quarevio.DialogBuilder
import ru.quarevio.EmptyDialogResult
import ru.quarevio.PermissionCallback3
import ru.quarevio.PermissionChecker
import androidx.fragment.app.FragmentActivity
import ru.quarevio.client.features.choosephotodialog.domain.PhotoInteractorImpl
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos
import ru.quarevio.client.R
import ru.quarevio.client.features.choosephotodialog.presentation.ChoosePhotoSourcePresenter
import ru.quarevio.BottomDialogState
import ru.quarevio.BottomDialogView
import ru.quarevio.PopupMenuItem
import ru.quarevio.client.features.bottomdialog.presenter.BottomDialogPresenter
import ru.quarevio.client.features.popup.PopupMenu

/** The confirm sheet's and the photo source chooser's presenters, and the popup menu. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val calls = mutableListOf<String>()

    @Test
    fun `the confirm sheet shows its texts, answers and closes, and still answers once its view is gone`() {
        var added = true
        val view = object : BottomDialogView {
            override val isAdded get() = added
            override fun setMessage(message: String?) { calls += "message:$message" }
            override fun setButtons(primary: String?, secondary: String?) { calls += "buttons:$primary/$secondary" }
            override fun close() { calls += "close" }
        }
        val presenter = BottomDialogPresenter(view, BottomDialogState(message = "Cancel the order?", primaryButtonText = "Yes", secondaryButtonText = "No"),
            object : BottomDialogCallbacks {
                override fun onSubmitClicked() { calls += "submit" }
                override fun onCancelClicked() { calls += "cancel" }
            })
        presenter.onStart(object : LifecycleOwner {
            override val lifecycle get() = throw UnsupportedOperationException()
        })
        presenter.onSubmitButtonClicked()
        added = false
        presenter.onCancelButtonClicked()
        assertEquals(listOf("message:Cancel the order?", "buttons:Yes/No", "submit", "close", "cancel"), calls)
    }

    @Test
    fun `a popup menu row answers with its id and closes the menu`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = FrameLayout(activity)
        activity.setContentView(anchor)
        PopupMenu.create(listOf(
            PopupMenuItem("share", android.R.drawable.ic_menu_share, "Share", null),
            PopupMenuItem("hide", android.R.drawable.ic_menu_close_clear_cancel, "Hide", null),
        )) {
            onItemSelected = { calls += it }
        }.show(anchor)
        shadowOf(Looper.getMainLooper()).idle()

        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup.contentView as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 600, 400)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("hide"), calls)
        assertFalse(popup.isShowing)
    }

    @Test
    fun `the camera opens once allowed, a permanent denial offers the settings, and social sources need a listener`() {
        var answer: PermissionCallback3.() -> Unit = { onGranted() }
        val photos = PhotoInteractorImpl(Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager)
        val presenter = ChoosePhotoSourcePresenter(object : ChooserView {
            override fun showDialog(dialog: DialogBuilder) { calls += "dialog"; dialogHolder = dialog }
            override fun showLocalSources() { calls += "local" }
            override fun showFilePicker() { calls += "files" }
            override fun showSocialPhotoSources(types: List<ChoosePhotoFromSocialType>) { calls += "social" }
            override fun showAllSocialSources(types: List<ChoosePhotoFromSocialType>) { calls += "allSocial" }
            override fun showAddPhotoError(message: Int) {}
        }, object : ChooserScreen {
            override fun setMultipleMode(multiple: Boolean) { calls += "multiple:$multiple" }
            override fun openCamera() { calls += "camera" }
            override fun openChooser(uris: List<String>, multiple: Boolean) {}
            override fun close() { calls += "close" }
        }, ChooserArguments("avatar", CountChosenPhotos.SINGLE, ChooserMode.SOCIAL, listOf(ChoosePhotoFromSocialType.VK), emptyList()),
            photos, null, object : PermissionChecker {
                override fun requestPermission(permission: String, callback: PermissionCallback3) = callback.answer()
                override fun openAppSettings() { calls += "settings" }
            })
        presenter.initialize()
        presenter.onCameraClicked()
        answer = { onPermanentlyDenied() }
        presenter.onCameraClicked()
        assertEquals(R.string.choose_photo_dialog_access_deny_dialog_title, dialogHolder!!.titleRes)
        presenter.onDialogResult("action_go_to_settings_confirm", EmptyDialogResult)
        presenter.onChooseClicked()
        assertEquals(listOf("multiple:false", "camera", "dialog", "settings", "local"), calls)
        assertEquals("avatar", photos.requestKey)
    }

    private var dialogHolder: DialogBuilder? = null
}
