package ru.quarevio.client.modules.account

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.ForceLoginFragment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.features.choosephotodialog.view.ChoosePhotoSourceDialog
import ru.quarevio.client.modules.account.presentation.view.AccountFragment
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.activities.answerVkSignIn
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.service.FcmService
import ru.quarevio.client.service.UploadPhotoService

/** The account screen as the app makes it, over the client signed in on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest : AppBackendTest() {
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()

    /**
     * Closes the app's chat connection after each test so none stays open into the next one.
     */
    @After
    fun leaveTheChats() = app.appComponent.chatDependencies().chatApi().disconnect()

    /**
     * Waits until the latest dialog shows, then presses its positive button; the cast expects an
     * androidx AlertDialog and throws for any other dialog type.
     */
    private fun confirmDialog() {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theScreenShowsTheSignedInClientAsTheBackendHasIt() {
        // signIn stores the number without a plus, and the screen must show it with one.
        app.signIn(backend, "79005550101", email = "ivan@mail.example")
        val host = openAccount()

        val shown = texts(host.content())
        // The shown texts are the assertion message, so a failure prints what was on screen.
        assertTrue(shown.toString(), "+79005550101" in shown)
        assertTrue(shown.toString(), "ivan@mail.example" in shown)
    }

    @Test
    fun aNewNameIsSavedOnTheBackendAndShownOnTheScreen() {
        val account = app.signIn(backend, "79005550102")
        val host = openAccount()

        // The name row opens the name editor, whose field appears only later, hence the wait.
        host.click(R.id.view_account_name)
        waitFor { host.content().findViewById<EditText>(R.id.et_account_name) != null }
        host.content().findViewById<EditText>(R.id.et_account_name).setText("Maria")
        host.click(R.id.btn_save)

        // Checks the backend name first, then that the editor closed, then the shown name and last
        // the session user, so a timeout points at the first part that did not follow.
        waitFor { account.name == "Maria" }
        waitFor { host.content().findViewById<View>(R.id.et_account_name) == null }
        waitFor { "Maria" in texts(host.content()) }
        assertEquals("Maria", app.userSession.user?.name)
    }

    @Test
    fun aNameWithADigitIsRefusedOnTheFormAndNotSent() {
        val account = app.signIn(backend, "79005550103")
        val host = openAccount()
        host.click(R.id.view_account_name)
        waitFor { host.content().findViewById<EditText>(R.id.et_account_name) != null }

        // A digit makes the name invalid, so save is disabled; the click still goes through
        // performClick and must end in the wrong-name error, not a save.
        host.content().findViewById<EditText>(R.id.et_account_name).setText("Anna2")
        val save = host.content().findViewById<View>(R.id.btn_save)
        assertFalse(save.isEnabled)
        save.performClick()

        waitFor { host.getString(R.string.user_account_error_wrong_name) in texts(host.content()) }
        // Ivan Petrov is the name signIn gave the backend account, so the backend name is
        // unchanged.
        assertEquals("Ivan Petrov", account.name)
    }

    @Test
    fun anUnconfirmedEmailsConfirmationIsSentAgainAndTheNoticeGoes() {
        app.signIn(backend, "79005550104", email = "ivan.again@mail.example")
        val host = openAccount()
        waitFor { host.content().findViewById<View>(R.id.account_email_resend)?.isShown == true }

        host.click(R.id.account_email_resend)

        // The backend records each mailed address in sentEmails; after that a dialog appears, the
        // unconfirmed notice hides and the session stamps the check time.
        waitFor { "ivan.again@mail.example" in backend.state.data.accounts.sentEmails }
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        waitFor { host.content().findViewById<View>(R.id.account_email_error)?.isShown == false }
        assertTrue(app.userSession.lastEmailCheckTime > 0)
    }

    @Test
    fun aSecondConfirmationAtOnceIsRefusedWithARetry() {
        val account = app.signIn(backend, "79005550105", email = "ivan.twice@mail.example")
        // Marks a check as just sent for this account, so the backend refuses another one straight
        // away.
        backend.state.data.accounts.emailChecksSent[account.id] = System.currentTimeMillis()
        val host = openAccount()
        waitFor { host.content().findViewById<View>(R.id.account_email_resend)?.isShown == true }

        host.click(R.id.account_email_resend)

        waitFor { host.getString(R.string.account_error_checking_email) in texts(host.content()) }
        assertFalse("ivan.twice@mail.example" in backend.state.data.accounts.sentEmails)
        // After the refusal no mail was sent, and the session's check time stays at its starting
        // zero.
        assertEquals(0L, app.userSession.lastEmailCheckTime)
    }

    @Test
    fun loggingOutLogsTheDeviceOutAtThePushSenderAndForgetsTheClient() {
        app.signIn(backend, "79005550106")
        // A new push token makes the app register the device with the push sender under that
        // token.
        Robolectric.buildService(FcmService::class.java).create().get().onNewToken("fcm-account-1")
        // A lambda, so each call reads the device record afresh from the backend.
        val device = { backend.state.data.pushSender.devices["fcm-account-1"] }
        waitFor { device()?.registrations?.get("transactional") != null }
        val host = openAccount()

        host.click(R.id.btn_logout)
        confirmDialog()

        waitFor { app.userSession.user == null }
        // Once the session user is gone, the transactional registration must already be removed;
        // clearing the stored credential is waited for separately.
        assertNull(device()?.registrations?.get("transactional"))
        waitFor { MainApplication.PreferencesCredentialStore(app).load() == null }
        assertFalse(app.userSession.hasToken())
    }

    @Test
    fun loggingOutEndsOnTheSignInIntro() {
        app.signIn(backend, "79005550109")
        // openAccount returns AppCompatActivity; the cast gives access to currentFragment and
        // holds because AppActivityDriver.open builds an AppActivity.
        val host = openAccount() as AppActivity

        host.click(R.id.btn_logout)
        confirmDialog()

        waitFor { host.currentFragment is ForceLoginFragment }
        // The account screen's exit lands after the intro and leaves it shown.
        Thread.sleep(300)
        AppActivityDriver.idle()
        assertTrue(host.supportFragmentManager.findFragmentById(R.id.app_activity_fragment_container) is ForceLoginFragment)
    }

    @Test
    fun aDeletedAccountIsGoneFromTheBackendAndTheDevice() {
        val account = app.signIn(backend, "79005550107")
        val host = openAccount()

        host.click(R.id.btn_delete_account)
        confirmDialog()

        // The backend must list the id among deleted users and drop the account record, and the
        // app must clear its session user.
        waitFor { account.id in backend.state.data.accounts.deletedUsers }
        assertNull(backend.state.accounts.accounts[account.id])
        waitFor { app.userSession.user == null }
    }

    @Test
    fun aClientSignedInWithVkTakesTheAvatarFromIt() {
        // This account is made with a VK link and signed in through the login chooser's VK button
        // instead of signIn, so the session comes from the app's own VK path.
        val account = backend.state.accounts.account(phone = "79005550108", social = "vk:ivan", name = "Ivan Petrov")
        val host = AppActivityDriver.open().apply { goToLoginScreen() }
        AppActivityDriver.idle()
        host.findViewById<View>(R.id.login_chooser_vk_button).performClick()
        answerVkSignIn(host, "ivan", backend.state.accounts.signIn("vk", "ivan"))
        waitFor { host.currentFragment is MainFragment }
        // The side menu opened after the sign-in shows the signed-in client, whose header opens the account.
        host.drawerLayout.openDrawer(GravityCompat.START, false)
        host.click(R.id.fake_view)
        waitFor { host.currentFragment is AccountFragment && "Ivan Petrov" in texts(host.content()) }

        host.click(R.id.iv_account_photo)
        val screen = host.currentFragment as AccountFragment
        // The photo chooser is a child fragment of the account fragment; single fails if there is
        // none or more than one.
        waitFor { screen.childFragmentManager.fragments.any { it is ChoosePhotoSourceDialog } }
        val chooser = screen.childFragmentManager.fragments.filterIsInstance<ChoosePhotoSourceDialog>().single()
        val vk = chooser.requireView().findViewById<View>(R.id.choose_photo_vk)
        // The VK source must be offered; choosing it must store an avatar on the backend, copy
        // that link to the session user and dismiss the chooser.
        assertTrue(vk.isShown)
        vk.performClick()

        waitFor { account.data["avatar"] != null }
        waitFor { app.userSession.user?.avatarLink == account.data["avatar"] }
        assertFalse(chooser.isAdded)
    }

    @Test
    fun aPhotoFromTheGalleryIsUploadedAsTheAccountsAvatar() {
        app.signIn(backend, "79005550110")
        // The system binds the upload service: Robolectric hands the bound screen the service's own binder.
        val service = Robolectric.buildService(UploadPhotoService::class.java).create()
        val component = ComponentName(app, UploadPhotoService::class.java)
        // Registers the created service's binder for its component name, so the app's bind
        // connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.get().onBind(UploadPhotoService.newIntent(app)))
        // Writes a 30 by 30 PNG into the cache directory to serve as the picked photo.
        val photo = Uri.fromFile(File(app.cacheDir, "me.png").apply {
            outputStream().use { Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        })
        val host = openAccount()
        // Takes a snapshot of the file ids already stored, so the upload can be told apart as the
        // one new file.
        val stored = backend.files.files.keys.toSet()

        host.click(R.id.iv_account_photo)
        val screen = host.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single()
        waitFor { screen.childFragmentManager.fragments.any { it is ChoosePhotoSourceDialog } }
        val chooser = screen.childFragmentManager.fragments.filterIsInstance<ChoosePhotoSourceDialog>().single()
        chooser.requireView().findViewById<View>(R.id.choose_photo_gallery).performClick()
        // Choosing the gallery starts an activity for result; its captured intent is answered with
        // RESULT_OK and the photo's URI.
        waitFor { shadowOf(host).peekNextStartedActivityForResult() != null }
        val gallery = shadowOf(host).nextStartedActivityForResult
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(photo))

        val uploaded = { backend.files.files.values.singleOrNull { it.id !in stored } }
        waitFor { uploaded() != null }
        // The avatar file is stored with no order id, and the session's avatar link must end with
        // files, the new file's id and its name.
        assertEquals(null, uploaded()!!.orderId)
        waitFor { app.userSession.user?.avatarLink?.endsWith("/files/${uploaded()!!.id}/${uploaded()!!.name}") == true }
        service.destroy()
    }

    @Test
    fun tyingVkLinksItToTheAccountOnTheBackendAndShowsItTied() {
        val account = app.signIn(backend, "79005550109")
        val host = openAccount()
        // A lambda, so the tie button inside the VK row, found by its tag, is looked up again on
        // each call.
        val tie = { host.content().findViewById<View>(R.id.view_social_vk).findViewWithTag<View>("list_component_button_tag") }

        tie().performClick()
        answerVkSignIn(host, "petr", backend.state.accounts.signIn("vk", "petr"))

        // Tying as petr must rewrite the backend account's social link, mark VK as bound in the
        // session, hide the tie button and take over the backend avatar link.
        waitFor { account.data["social"] == "vk:petr" }
        waitFor { app.userSession.user?.socialBinds?.get(SocialType.VK) == true }
        waitFor { !tie().isShown }
        waitFor { app.userSession.user?.avatarLink == account.data["avatar"] }
    }
}
