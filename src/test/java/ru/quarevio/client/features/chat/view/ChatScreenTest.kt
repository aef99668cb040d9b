/*
 * Drives the client's chat screen inside AppActivity, using the backend and socket that its base
 * class OrderScreenBackendTest provides. Each test calls openChat, which pauses frames, gives the
 * chat's order to a signed-in client, seeds a greeting and opens a deep-link intent. It then waits
 * until the order's socket subscription exists and ChatFragment has a view. Tests change data
 * directly on backend.state and poll the screen with waitFor, which advances the paused main
 * looper in 20 ms steps for up to 15 seconds; texts reads message rows after forcing a layout.
 * Dialogs, started activities, popups and network state are read or driven through Robolectric
 * shadows.
 */
package ru.quarevio.client.features.chat.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.io.File
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.quarevio.OldWizard
import ru.quarevio.android.wizardold.core.WizardActivity
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import ru.quarevio.client.modules.order.OrderScreenBackendTest
import ru.quarevio.client.modules.order.OrderScreens
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.activities.ImagePagerActivity
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import server.OrderRecord
import server.StoredChat
import server.StoredMessageAction

/**
 * The chat of an order as the client opens it: its link opens AppActivity on the order, which opens the chat over
 * itself, over the backend stand-in and its chat socket.
 */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest : OrderScreenBackendTest() {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val client = backend.state.accounts.account(phone = "79005550101", name = "Olga")
    /**
     * The first seeded specialist; the rating and profile tests compare the screen against its
     * fields.
     */
    private val specialist = backend.state.data.profiles.specialists.first()
    /**
     * nextOrder++ runs once per test instance, so each test's chat sits on its own order id and
     * tests sharing the backend state don't collide.
     */
    private val chat: StoredChat = backend.state.chats.chat(nextOrder++, specialist.name)

    /**
     * Each round idles the main looper for 20 ms of clock time and then sleeps 20 ms of real time,
     * so main-thread tasks and background socket or network threads both progress. check throws
     * IllegalStateException once 15 seconds have passed with the condition still false.
     */
    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Signs the client in and opens the chat's link as a push does; the chat holds the specialist's greeting. */
    private fun openChat(): View {
        // Frames run only as waitFor moves the clock (the order screen's skeleton sweep asks for frame after frame).
        ShadowChoreographer.setPaused(true)
        // The order goes to this client before sign-in, so the chat's order belongs to the
        // signed-in account when the screen loads it.
        backend.state.data.orders.orders[chat.orderId] = OrderRecord(chat.orderId, client.id)
        // Stored before the screen opens, so the greeting arrives as chat history rather than over
        // the socket.
        backend.state.chats.message(chat, chat.specialistId, "Hello, I can help")
        AppActivityDriver.signIn(backend, client.id)
        // The extras carry the page CHAT plus the order and chat ids, the same keys a push link
        // uses.
        val link = AppActivity.createIntent(app)
            .putExtra(DeepLinkParam.PAGE.key, DeepLinkPage.CHAT)
            .putExtra(DeepLinkParam.ORDER_ID.key, chat.orderId.toString())
            .putExtra(DeepLinkParam.CHAT_ID.key, chat.id)
        // Opening the link lands on the order, which then opens the chat over itself.
        val host = AppActivityDriver.open(link)
        // The socket pushes the order's new messages once the order's own new-message subscription is in place.
        waitFor { "messengerMessages" in socket.subscriptions(chat.orderId) }
        // The fragment is found by its tag; the wait lasts until it both exists and has created
        // its view.
        waitFor { (host.supportFragmentManager.findFragmentByTag("ChatFragment") as? ChatFragment)?.view != null }
        return host.supportFragmentManager.findFragmentByTag("ChatFragment")!!.requireView()
    }

    /**
     * Reads the text of every bound message row in adapter order.
     */
    private fun texts(root: View): List<String> {
        val list = root.findViewById<RecyclerView>(R.id.msg_section)
        // measure(0, 0) passes unspecified specs, and the fixed 1000 by 5000 layout then makes the
        // list bind rows even though no frame has run.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        // By adapter position: rows still animating out, while frames wait, are no longer the list's.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.chat_message_text)?.text?.toString() }
    }

    /** The chat's latest dialog (the order screen under it may show its own). */
    private fun lastAlert(): AlertDialog {
        // Waits until some AlertDialog is showing.
        waitFor { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
        // Takes the last showing one in the order the dialogs were shown, which is the most
        // recent.
        return ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
    }

    /**
     * Types the text into the input and clicks send; tests then wait for its effects on the
     * backend and the list.
     */
    private fun send(root: View, text: String) {
        root.findViewById<EditText>(R.id.et_msg_field).setText(text)
        root.findViewById<View>(R.id.btn_send).performClick()
    }

    @Test
    fun aSpecialistsMessageOnTheSocketShowsInTheOpenChatUnderTheSpecialistsRating() {
        val screen = openChat()
        val rating = screen.findViewById<TextView>(R.id.chat_rating_text)
        waitFor { rating.isShown }
        // The rating text must start with the specialist's rating; the full text is the failure
        // message.
        assertTrue(rating.text.toString(), rating.text.startsWith(specialist.rating.toString()))

        // Stored after the chat is open, so this message can reach the screen only over the
        // socket.
        backend.state.chats.message(chat, chat.specialistId, "I am on my way")

        waitFor { "I am on my way" in texts(screen) }
    }

    @Test
    fun anOpenedChatShowsTheMessageTheSpecialistSentBeforeIt() {
        val screen = openChat()

        waitFor { "Hello, I can help" in texts(screen) }
    }

    @Test
    fun aSentTextReachesTheChatAndLeavesTheInput() {
        val screen = openChat()
        // The visible rating row is the sign that the chat's data has loaded; sending before that
        // could race the screen's setup.
        waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }

        send(screen, "When can you come?")

        // The backend copy, the cleared input and the list row are awaited one by one, as they
        // need not appear in any fixed order.
        waitFor { chat.messages.any { it.text == "When can you come?" } }
        waitFor { screen.findViewById<EditText>(R.id.et_msg_field).text.isEmpty() }
        waitFor { "When can you come?" in texts(screen) }
    }

    @Test
    fun aSendTheBackendRefusesKeepsTheTextInTheInputAndAsTheDraft() {
        val screen = openChat()
        waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }
        // Handing the order to another owner after opening makes the backend refuse this client's
        // send.
        backend.state.data.orders.orders[chat.orderId] = OrderRecord(chat.orderId, "someone-else")

        send(screen, "Are you free on Friday?")

        // A refused send keeps the text as the chat's draft (an earlier test's sendMessage request may be on record).
        waitFor { app.appComponent.chatDependencies().chatApi().getChatNote(chat.id) == "Are you free on Friday?" }
        // Drains pending main-thread work so the input shows the restored text before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Are you free on Friday?", screen.findViewById<EditText>(R.id.et_msg_field).text.toString())
        // The refused text must not have been stored on the backend.
        assertTrue(chat.messages.none { it.text == "Are you free on Friday?" })
    }

    @Test
    fun theCallButtonOffersTheSpecialistsPhoneAndDialsIt() {
        // Phones set before opening load with the chat and make the call button show.
        chat.phones = listOf("79001234567")
        val screen = openChat()
        val call = screen.findViewById<View>(R.id.profile_toolbar_action_call)
        waitFor { call.isShown }

        call.performClick()
        // The positive button of the confirmation dialog goes on to dial.
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val host = shadowOf(screen.context as AppCompatActivity)
        waitFor { host.peekNextStartedActivity() != null }

        val dial = host.nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // Only the tel scheme is checked, not the number.
        assertEquals("tel", dial.data!!.scheme)
    }

    @Test
    fun aReadyAnswerOfTheChatStartsItsWizard() {
        // One ready answer, pairing its label with the id of the wizard it starts.
        chat.actions = listOf("Agree on a price" to "price-wizard")
        val screen = openChat()
        val actions = screen.findViewById<RecyclerView>(R.id.rv_actions)
        waitFor { actions.isShown && actions.childCount > 0 }

        assertEquals("Agree on a price", (actions.getChildAt(0) as TextView).text.toString())
        actions.getChildAt(0).performClick()

        // The click starts WizardActivity at once, so the started intent is read without waiting.
        val started = shadowOf(screen.context as AppCompatActivity).nextStartedActivity
        assertEquals(WizardActivity::class.java.name, started.component!!.className)
        // The wizard id reaches the activity through OldWizard.dependencyFactory's params rather
        // than the intent.
        assertEquals("price-wizard", OldWizard.dependencyFactory!!.params.id)

        // The wizard it started runs against the app's wizard server to its end.
        val wizard = Robolectric.buildActivity(WizardActivity::class.java, started).setup().get()
        // Fields are found by tag; the tags match the answer keys asserted at the end.
        fun field(id: String) = wizard.window.decorView.findViewWithTag<EditText>(id)
        waitFor { field("name") != null }
        field("name").setText("Olga")
        wizard.findViewById<View>(R.id.wizard_next_button).performClick()
        // The phone field belongs to the next step, so it is awaited until shown, not just until
        // present.
        waitFor { field("phone")?.isShown == true }
        field("phone").setText("+79005550101")
        wizard.findViewById<View>(R.id.wizard_next_button).performClick()
        waitFor { wizard.isFinishing }
        // single fails unless exactly one session for this wizard id exists.
        val session = backend.oldWizard.sessions.values.single { it.wizardId == "price-wizard" }
        assertEquals(mapOf("name" to "Olga", "phone" to "+79005550101"), session.answers.toMap())
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
    }

    @Test
    fun theRefuseAnswerIsSentAndItsAnswerShowsInTheChat() {
        // An appointed chat offers Refuse as its first ready answer.
        chat.appointed = true
        val screen = openChat()
        val actions = screen.findViewById<RecyclerView>(R.id.rv_actions)
        waitFor { actions.isShown && actions.childCount > 0 }

        assertEquals("Refuse", (actions.getChildAt(0) as TextView).text.toString())
        actions.getChildAt(0).performClick()

        waitFor { "Refuse the specialist" in texts(screen) }
        // Sending Refuse clears the chat's appointed flag on the backend.
        assertFalse(chat.appointed)
    }

    /** The row of [text] in the chat's list, laid out. */
    private fun row(screen: View, text: String): View {
        // Waits for the text to be listed, then returns the one laid-out row holding exactly that
        // text; single fails if none or several match.
        waitFor { text in texts(screen) }
        val list = screen.findViewById<RecyclerView>(R.id.msg_section)
        return (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.chat_message_text).text.toString() == text }
    }

    @Test
    fun aMessagesActionButtonSendsItsAnswerToTheChat() {
        val screen = openChat()
        waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }
        // The action's third value is both the button's label and the answer text expected in the
        // chat after the tap.
        backend.state.chats.message(chat, chat.specialistId, "Shall I come tomorrow?", actions = listOf(StoredMessageAction("yes", "api", "Yes, come tomorrow")))

        // The first child of the row's action group is the only action added above.
        val button = row(screen, "Shall I come tomorrow?").findViewById<ViewGroup>(R.id.chat_message_actions).getChildAt(0) as TextView
        assertEquals("Yes, come tomorrow", button.text.toString())
        button.performClick()

        waitFor { "Yes, come tomorrow" in texts(screen) }
    }

    @Test
    fun aMessagePushedIntoTheOpenChatIsReadAndLeavesNoBadgeOnTheOrdersChatRow() {
        val screen = openChat()
        waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }

        // Pushed while the chat is open, this message should be marked read without any user step.
        val message = backend.state.chats.message(chat, chat.specialistId, "I am at the door")
        waitFor { "I am at the door" in texts(screen) }
        waitFor { message.readByClient }

        val host = screen.context as AppActivity
        // Going back shows the order screen, whose response row summarises this chat.
        screen.findViewById<View>(R.id.toolbar_back_button).performClick()
        fun row() = OrderScreens.response(host)
        // The row shows the last message text, and its unread count stays hidden because the
        // message was already read.
        waitFor { row().findViewById<TextView>(R.id.item_response_message).text.toString() == "I am at the door" }
        assertFalse(row().findViewById<View>(R.id.item_response_unread_messages_count).isShown)
    }

    @Test
    fun aMessagesWebLinkOpensTheBrowserAndItsPhoneLinkAsksToCall() {
        val screen = openChat()
        waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }
        backend.state.chats.message(chat, chat.specialistId, "My prices: https://example.org/prices or call +7 900 123-45-67")
        val text = row(screen, "My prices: https://example.org/prices or call +7 900 123-45-67").findViewById<TextView>(R.id.chat_message_text)
        // Sorting the URL spans by start puts the web link, which comes first in the text, into
        // web and the phone link into phone; destructuring fails if fewer than two spans exist.
        val (web, phone) = (text.text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java).sortedBy(it::getSpanStart) }
        val host = shadowOf(screen.context as AppCompatActivity)

        // The web link starts a VIEW intent straight away, with no dialog.
        web.onClick(text)
        val browser = host.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.org/prices", browser.dataString)

        // The phone link first asks for confirmation, as the call button does.
        phone.onClick(text)
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { host.peekNextStartedActivity() != null }
        val dial = host.nextStartedActivity.data!!
        // Only the plus sign and digits of the dialled number are compared, so spacing or dashes
        // in the URI don't matter.
        assertEquals("tel" to "+79001234567", dial.scheme to dial.schemeSpecificPart.filter { it == '+' || it.isDigit() })
    }

    @Test
    fun aChosenPhotoIsConfirmedAndSentToTheChat() {
        // A WorkManager built over the app's own configuration is installed as the delegate for
        // this test only, and cleared in finally.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration, WorkManagerTaskExecutor(app.workManagerConfiguration.taskExecutor)))
        // Robolectric installs no content provider: the manifest's startup one starts the process lifecycle that the photo's work is observed with.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        try {
            // A 40 by 20 PNG written to the cache is the file the picker result returns.
            val image = File(app.cacheDir, "sink.png").apply {
                outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            val screen = openChat()
            waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }
            val host = screen.context as AppCompatActivity

            // The add-photo button opens a chooser dialog; its first item leads to a GET_CONTENT
            // pick.
            screen.findViewById<View>(R.id.btn_add_photo).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(lastAlert().listView).performItemClick(0)
            waitFor { shadowOf(host).peekNextStartedActivityForResult() != null }
            val pick = shadowOf(host).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            // The pick result returns the file's URI, after which a confirmation dialog appears;
            // its positive button sends the photo.
            shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
            shadowOf(Looper.getMainLooper()).idle()
            lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()

            // The upload work waits for a validated connection, so the network is marked available
            // only after the photo is confirmed.
            networkAvailable()

            // The backend has received an Image file attached to this chat.
            waitFor { backend.files.files.values.any { it.chatId == chat.id && it.type == "Image" } }
            // The stand-in posts it to the chat, which shows it as the client's photo.
            waitFor { "1 photo" in texts(screen) }
            // Once sent, the photo's loader goes, and the chat's messages stay as they were.
            waitFor { app.getString(R.string.chat_photo_uploading) !in texts(screen) }
            // The greeting still appears exactly once, so the photo's send did not duplicate
            // earlier messages.
            assertEquals(1, texts(screen).count { it == "Hello, I can help" })
        } finally {
            // The worker's scaled copies stay in the cache, which the next tests' application shares.
            app.cacheDir.listFiles()?.filter { it.name.startsWith("upload") || it.name == "sink.png" }?.forEach { it.delete() }
            // Clearing the delegate keeps later tests off this test's WorkManager.
            WorkManagerImpl.setDelegate(null)
        }
    }

    /** The menu's rows, as the toolbar's right button shows them. */
    private fun menu(screen: View): RecyclerView {
        // Each call opens the popup anew from the toolbar's right button, which is why the rating
        // test can reopen it to read the updated rows.
        screen.findViewWithTag<View>("tag_right_button").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The popup's list gets a manual measure and layout so its rows exist as children to read
        // and click.
        return (shadowOf(app).latestPopupWindow.contentView as RecyclerView).also {
            it.measure(0, 0)
            it.layout(0, 0, 1000, 1000)
        }
    }

    /**
     * Reads every laid-out child as a TextView; the cast fails if a row is anything else.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    @Test
    fun theMenuRatesTheSpecialistAndThenShowsTheRatingGiven() {
        val screen = openChat()
        waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }
        val list = menu(screen)
        assertEquals(listOf("Specialist's profile", "Rate: good", "Rate: poor"), rows(list))

        // The second row is the good rating; the backend then records "like" and the row reads as
        // already rated.
        list.getChildAt(1).performClick()

        waitFor { chat.rating == "like" }
        waitFor { rows(menu(screen)) == listOf("Specialist's profile", "Rated: good", "Rate: poor") }
    }

    @Test
    fun theMenusProfileRowAndTheRatingRowOpenTheSpecialistsProfileInTheOrderOverTheChat() {
        val screen = openChat()
        waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }
        val host = screen.context as AppActivity
        // Non-null only while ProfileFragment is the current fragment and its presenter holds
        // profile args.
        fun openedProfile() = (host.currentFragment as? ProfileFragment)?.presenter?.profileArgs

        menu(screen).getChildAt(0).performClick()
        waitFor { openedProfile() != null }
        // The profile opens for this specialist within this chat's order.
        assertEquals(specialist.id to chat.orderId.toString(), openedProfile()!!.let { it.profileId to it.orderId })
        // Going back returns to the chat, which the rating row check below relies on.
        @Suppress("DEPRECATION")
        host.onBackPressed()
        // The chat comes back with its rating row, which opens the same profile.
        fun ratingRow() = (host.currentFragment as? ChatFragment)?.view?.findViewById<View>(R.id.fragment_chat_specialist_rating)
        waitFor { ratingRow()?.isShown == true }
        ratingRow()!!.performClick()
        waitFor { openedProfile()?.profileId == specialist.id }
    }

    @Test
    fun aSupportChatShowsTheSupportTitleWithNoSpecialistsRating() {
        // Set before opening, so the chat loads as a support chat.
        chat.support = true
        val screen = openChat()
        val title = screen.findViewById<TextView>(R.id.toolbar_title)
        waitFor { title.text.toString() == app.getString(R.string.chat_support_toolbar_title) }

        // A support chat hides the specialist's rating row.
        assertFalse(screen.findViewById<View>(R.id.chat_rating_text).isShown)
    }

    @Test
    fun aMessagesPhotosOpenFullScreenAndPageThroughTheGallery() {
        val screen = openChat()
        waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }
        // Both photo URLs point at files the backend serves.
        val photos = listOf("${backend.url}/avatars/kitchen.png", "${backend.url}/avatars/bath.png")
        // A message with empty text and two photos is listed under a photo count label.
        backend.state.chats.message(chat, chat.specialistId, "", photos)
        waitFor { "2 photos" in texts(screen) }
        val list = screen.findViewById<RecyclerView>(R.id.msg_section)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.chat_message_text) }
            .single { it.text.toString() == "2 photos" }.performClick()
        val host = screen.context as AppCompatActivity

        // The tap starts ImagePagerActivity directly, so no wait is needed.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ImagePagerActivity::class.java.name, started.component!!.className)
        val gallery = Robolectric.buildActivity(ImagePagerActivity::class.java, started).setup().get()
        // The gallery opens on the first of the two photos.
        assertEquals(0, gallery.viewPager.currentItem)
        assertEquals(2, gallery.pagerAdapter.count)
        gallery.viewPager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // Moving to the second page sticks after the looper is idled.
        assertEquals(1, gallery.viewPager.currentItem)
    }

    /** Robolectric's network is not validated: the photo's work waits for a connected network. */
    private fun networkAvailable() {
        // Uses the network Robolectric reports as active.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        // The capabilities claim internet access, validation and a wifi transport.
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        // After storing the capabilities, each registered network callback is called directly, so
        // listeners already waiting see the change.
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
    }

    companion object {
        /**
         * Kept in the companion so it is shared by all instances, giving each new test instance's
         * chat the next order id.
         */
        private var nextOrder = 8100L
    }
}
