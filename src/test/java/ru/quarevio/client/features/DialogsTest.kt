/*
 * Opens three dialogs where the app opens them in AppActivity, over the backend of AppBackendTest.
 * These are the paywall's order confirmation sheet, the profile screen's popup menu and the
 * account photo source chooser. Each test builds its backend data and sign-in, opens the screen,
 * then drives views and Robolectric shadows, with idle and waitFor letting pending work finish.
 * started drains the shadow's record of started activities, so each read sees only activities
 * started since the previous one. denyPermission answers the pending camera request with a denial.
 */
package ru.quarevio.client.features

import android.Manifest
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AlertDialogFragment
import ru.quarevio.City
import ru.quarevio.ConfirmOrderDialog
import ru.quarevio.OrderResponsesNavigator
import ru.quarevio.ResponsesPreset
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.features.choosephotodialog.view.ChoosePhotoSourceDialog
import ru.quarevio.client.features.paywall.view.PaywallFragment
import ru.quarevio.client.modules.account.openAccount
import ru.quarevio.client.modules.account.presentation.view.AccountFragment
import ru.quarevio.client.modules.account.signIn
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.listing.names
import ru.quarevio.client.modules.listing.rows
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.shared.clickhouse.data.PaywallType
import server.OrderRecord
import server.presets

/** The confirm sheet, the popup menu and the photo source chooser, each where the app opens it inside AppActivity. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest : AppBackendTest() {

    @Test
    fun `the paywall's confirm sheet shows the order's confirmation, and dismissing it orders nothing`() {
        // Order 62 belongs to "9", the user signed in next.
        backend.state.data.orders.orders[62] = OrderRecord(62, "9")
        AppActivityDriver.signIn(backend, "9")
        val offer = backend.state.presets.offer(62, 6, "Window cleaning", price = 3200).apply {
            // The sheet's title, description and button text, in that order.
            confirmation = Triple("Order the cleaning?", "Pay on the payment page", "Order")
        }
        val activity = AppActivityDriver.open()
        // The order-router lambda throws if the paywall ever calls it.
        OrderResponsesNavigator(62, { error("the paywall needs no order router") }, { activity })
            .openPresetPaywall("62", ResponsesPreset("6", offer.title, null, null, null), PaywallType.DEFAULT)
        // waitFor retries until the pay button exists inside the paywall's content list.
        val pay = waitFor { activity.findViewById<RecyclerView>(R.id.paywall_content)?.findViewById<View>(R.id.paywall_preset_pay) }
        pay.performClick()
        val paywall = activity.currentFragment as PaywallFragment
        // The sheet is looked up by its tag in the paywall's own child fragment manager.
        val sheet = waitFor { paywall.childFragmentManager.findFragmentByTag(ConfirmOrderDialog.TAG) as? ConfirmOrderDialog }
        idle()
        val text = { id: Int -> sheet.requireView().findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("Order the cleaning?", "Pay on the payment page", "Order"),
            listOf(text(R.id.confirm_order_title), text(R.id.confirm_order_description), text(R.id.confirm_order_button)))

        // Cancelling the dialog is the dismissal under test.
        sheet.requireDialog().cancel()
        // The paywall's work for the dismissal is over (an order would be a request of its view model).
        waitFor { AppActivityDriver.workOver(paywall.presenter as ViewModel).takeIf { it } }
        idle()
        assertFalse(sheet.isAdded)
        // The backend offer was never ordered.
        assertFalse(offer.ordered)
    }

    @Test
    fun `a row of the profile's popup menu acts on the profile and closes the menu`() {
        // A saved city comes before the profiles listing opens.
        PreferencesCityStorage(AppActivityDriver.app).saveCity(City("1", "Москва"))
        val activity = AppActivityDriver.open()
        activity.goToProfiles(listOf("p1"))
        waitFor { names(activity).takeIf { it.isNotEmpty() } }
        rows(activity)[0].getChildAt(0).performClick()
        val profile = waitFor { activity.currentFragment as? ProfileFragment }
        // More than one item means the profile's content has loaded.
        waitFor { profile.view?.findViewById<RecyclerView>(R.id.rv_profile)?.adapter?.itemCount?.takeIf { it > 1 } }
        profile.requireView().findViewById<View>(R.id.toolbar_right_button).performClick()
        idle()

        // The popup is taken from the application shadow, not found in the activity's view tree.
        val popup = shadowOf(AppActivityDriver.app).latestPopupWindow
        val list = popup.contentView as RecyclerView
        // Measuring and laying out the list by hand gives it view holders;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.measure(0, 0)
        list.layout(0, 0, 600, 400)
        assertEquals(3, list.adapter!!.itemCount)
        // The second of the three rows.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertFalse(popup.isShowing)
        // The row's action leaves the profile screen.
        waitFor { (activity.currentFragment !is ProfileFragment).takeIf { it } }
    }

    @Test
    fun `the account's photo chooser offers the settings after a permanent camera denial, and opens the camera once allowed`() {
        ApplicationProvider.getApplicationContext<MainApplication>().signIn(backend, "79005550131")
        val activity = openAccount() as AppActivity
        activity.findViewById<View>(R.id.iv_account_photo).performClick()
        val account = activity.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single()
        val chooser = waitFor { account.childFragmentManager.fragments.filterIsInstance<ChoosePhotoSourceDialog>().firstOrNull() }
        val camera = chooser.requireView().findViewById<View>(R.id.choose_photo_camera)
        // The camera option is shown before any permission is asked.
        assertTrue(camera.isShown)

        camera.performClick()
        denyPermission(activity)
        val alert = waitFor { chooser.childFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().firstOrNull() }
        assertEquals(activity.getString(R.string.choose_photo_dialog_access_deny_dialog_title),
            alert.requireDialog().findViewById<TextView>(R.id.dialog_alert_title).text.toString())
        // Drains the activities started so far, so the next call sees only the settings screen.
        started(activity)
        alert.requireDialog().findViewById<View>(R.id.dialog_alert_actions).findViewWithTag<View>("action_go_to_settings_confirm").performClick()
        idle()
        // Exactly one activity, the app's details settings page.
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS), started(activity))

        // Allowed on the settings page, the camera opens at the next tap.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        camera.performClick()
        idle()
        // The camera opens through startActivityForResult, with the image capture action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    /** The actions of the activities started since the last call. */
    private fun started(activity: AppActivity) = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList()

    /**
     * Asserts that CAMERA was the only permission requested, then hands the activity a denied
     * result for that request code.
     */
    private fun denyPermission(activity: AppActivity) {
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
    }
}
