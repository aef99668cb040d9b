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
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.io.File
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.quarevio.OldWizard
import ru.quarevio.android.wizardold.core.WizardActivity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.BaseFragment2
import ru.quarevio.ChatModuleContext
import ru.quarevio.Credential
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesUserSession
import ru.quarevio.client.R
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.ChatSocketServer
import server.OrderRecord
import server.StoredChat

/** The chat of an order, opened as the order screen opens it, over the backend stand-in and its chat socket. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val client = backend.state.accounts.account(phone = "79005550101", name = "Olga")
    private val specialist = backend.state.data.profiles.specialists.first()
    private val chat: StoredChat = backend.state.chats.chat(nextOrder++, specialist.name)

    @After
    fun leaveTheChats() = app.appComponent.chatDependencies().chatApi().disconnect()

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Signs the client in, joins the order's chats as the order screen does, and opens the chat screen on them. */
    private fun openChat(): View {
        backend.state.data.orders.orders[chat.orderId] = OrderRecord(chat.orderId, client.id)
        MainApplication.PreferencesCredentialStore(app).save(Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT))
        PreferencesUserSession(app, "").setId(client.id.toInt())
        val subscribed = socket.subscriptionCount
        app.appComponent.chatDependencies().chatApi().connect(chat.id, chat.orderId.toString(), false)
        waitFor { app.appComponent.chatDependencies().chatApi().getChat(chat.id) != null }
        // The socket pushes a chat's messages once it has subscribed to the order's.
        waitFor { socket.subscriptionCount > subscribed }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val screen = ChatFragment().apply { arguments = BaseFragment2.createArguments(ChatModuleContext(chat.id, chat.orderId.toString())) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        return screen.requireView()
    }

    private fun texts(root: View): List<String> {
        val list = root.findViewById<RecyclerView>(R.id.msg_section)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.chat_message_text).text.toString() }
    }

    private fun send(root: View, text: String) {
        root.findViewById<EditText>(R.id.et_msg_field).setText(text)
        root.findViewById<View>(R.id.btn_send).performClick()
    }

    @Test
    fun aSpecialistsMessageOnTheSocketShowsInTheOpenChatUnderTheSpecialistsRating() {
        val screen = openChat()
        val rating = screen.findViewById<TextView>(R.id.chat_rating_text)
        waitFor { rating.isShown }
        assertTrue(rating.text.toString(), rating.text.startsWith(specialist.rating.toString()))

        backend.state.chats.message(chat, chat.specialistId, "I am on my way")

        waitFor { "I am on my way" in texts(screen) }
    }

    @Test
    fun aSentTextReachesTheChatAndLeavesTheInput() {
        val screen = openChat()
        waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }

        send(screen, "When can you come?")

        waitFor { chat.messages.any { it.text == "When can you come?" } }
        waitFor { screen.findViewById<EditText>(R.id.et_msg_field).text.isEmpty() }
        waitFor { "When can you come?" in texts(screen) }
    }

    @Test
    fun aSendTheBackendRefusesKeepsTheTextInTheInputAndAsTheDraft() {
        val screen = openChat()
        waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }
        backend.state.data.orders.orders[chat.orderId] = OrderRecord(chat.orderId, "someone-else")

        send(screen, "Are you free on Friday?")

        waitFor { backend.state.requests.any { it.operation == "sendMessage" } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Are you free on Friday?", app.appComponent.chatDependencies().chatApi().getChatNote(chat.id))
        assertEquals("Are you free on Friday?", screen.findViewById<EditText>(R.id.et_msg_field).text.toString())
        assertTrue(chat.messages.none { it.text == "Are you free on Friday?" })
    }

    @Test
    fun theCallButtonOffersTheSpecialistsPhoneAndDialsIt() {
        chat.phones = listOf("79001234567")
        val screen = openChat()
        val call = screen.findViewById<View>(R.id.profile_toolbar_action_call)
        waitFor { call.isShown }

        call.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dial = shadowOf(screen.context as AppCompatActivity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data!!.scheme)
    }

    @Test
    fun aReadyAnswerOfTheChatStartsItsWizard() {
        chat.actions = listOf("Agree on a price" to "price-wizard")
        val screen = openChat()
        val actions = screen.findViewById<RecyclerView>(R.id.rv_actions)
        waitFor { actions.isShown && actions.childCount > 0 }

        assertEquals("Agree on a price", (actions.getChildAt(0) as TextView).text.toString())
        actions.getChildAt(0).performClick()

        val started = shadowOf(screen.context as AppCompatActivity).nextStartedActivity
        assertEquals(WizardActivity::class.java.name, started.component!!.className)
        assertEquals("price-wizard", OldWizard.dependencyFactory!!.params.id)

        // The wizard it started runs against the app's wizard server to its end.
        val wizard = Robolectric.buildActivity(WizardActivity::class.java, started).setup().get()
        fun field(id: String) = wizard.window.decorView.findViewWithTag<EditText>(id)
        waitFor { field("name") != null }
        field("name").setText("Olga")
        wizard.findViewById<View>(R.id.wizard_next_button).performClick()
        waitFor { field("phone")?.isShown == true }
        field("phone").setText("+79005550101")
        wizard.findViewById<View>(R.id.wizard_next_button).performClick()
        waitFor { wizard.isFinishing }
        val session = backend.oldWizard.sessions.values.single { it.wizardId == "price-wizard" }
        assertEquals(mapOf("name" to "Olga", "phone" to "+79005550101"), session.answers.toMap())
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
    }

    @Test
    fun aChosenPhotoIsConfirmedAndSentToTheChat() {
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration, WorkManagerTaskExecutor(app.workManagerConfiguration.taskExecutor)))
        try {
            val image = File(app.cacheDir, "sink.png").apply {
                outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            val screen = openChat()
            waitFor { screen.findViewById<View>(R.id.chat_rating_text).isShown }
            val host = screen.context as AppCompatActivity

            screen.findViewById<View>(R.id.btn_add_photo).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(0)
            shadowOf(Looper.getMainLooper()).idle()
            val pick = shadowOf(host).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()

            networkAvailable()

            waitFor { backend.files.files.values.any { it.chatId == chat.id && it.type == "Image" } }
        } finally {
            // The worker's scaled copies stay in the cache, which the next tests' application shares.
            app.cacheDir.listFiles()?.filter { it.name.startsWith("upload") || it.name == "sink.png" }?.forEach { it.delete() }
            WorkManagerImpl.setDelegate(null)
        }
    }

    /** Robolectric's network is not validated: the photo's work waits for a connected network. */
    private fun networkAvailable() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
    }

    companion object {
        private lateinit var backend: BackendServer
        private lateinit var socket: ChatSocketServer
        private var nextOrder = 8100L

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = BackendServer.start()
            socket = ChatSocketServer(backend.state).start()
            System.setProperty(MainApplication.BACKEND_PROPERTY, backend.url)
            System.setProperty(MainApplication.CHAT_PROPERTY, socket.url)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            socket.stop()
            backend.stop()
            System.clearProperty(MainApplication.BACKEND_PROPERTY)
            System.clearProperty(MainApplication.CHAT_PROPERTY)
        }
    }
}
