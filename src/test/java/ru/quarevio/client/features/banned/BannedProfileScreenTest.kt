package ru.quarevio.client.features.banned

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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
import ru.quarevio.BannedProfileData
import ru.quarevio.Credential
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.features.banned.view.BannedProfileFragment
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.ChatSocketServer
import server.OrderRecord
import server.StoredChat

/** The banned-specialist popup as the order's responses open it, over the app's chats and the backend stand-in's order 72. */
@RunWith(RobolectricTestRunner::class)
class BannedProfileScreenTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val client = backend.state.accounts.account(phone = "79005550730", name = "Olga")
    private val chat: StoredChat
    private val chats = app.appComponent.chatDependencies().chatApi()
    private lateinit var host: AppCompatActivity

    init {
        backend.state.data.orders.orders[72] = OrderRecord(72, client.id)
        chat = backend.state.chats.chat(72, "Plumber Ivan").apply { banned = true; appointed = true }
        backend.state.chats.message(chat, chat.specialistId, "I can fix the tap")
        MainApplication.PreferencesCredentialStore(app).save(Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT))
    }

    @After
    fun disconnect() = chats.disconnect()

    /** The popup for the order's banned specialist, once the order's chats are loaded as its responses load them. */
    private fun open(): BannedProfileFragment {
        chats.connect(chat.id, "72", false)
        awaitMainUntil { chats.getActiveChats("72").isNotEmpty() }
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        BannedProfileFragment.show(host.supportFragmentManager, BannedProfileData("profile-${chat.specialistId}", "Plumber Ivan", null, true, 72))
        host.supportFragmentManager.executePendingTransactions()
        return host.supportFragmentManager.findFragmentByTag(BannedProfileFragment.TAG) as BannedProfileFragment
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theChosenBannedSpecialistIsShownAndRefusedOnTheServer() {
        val popup = open()
        val root = popup.requireView()
        assertEquals("Plumber Ivan", root.text(R.id.banned_profile_name))
        assertEquals(
            "${app.getString(R.string.banned_profile_description)} ${app.getString(R.string.banned_profile_additional_text_when_reject)}",
            root.text(R.id.banned_profile_description),
        )
        assertEquals(app.getString(R.string.banned_profile_refuse), root.text(R.id.banned_profile_action))

        root.findViewById<View>(R.id.banned_profile_action).performClick()
        awaitMainUntil { !chat.visible }
        awaitMainUntil { !popup.isAdded }
        assertEquals(false, chat.appointed)
    }

    @Test
    fun aRefusalTheServerRefusesLeavesThePopupOpen() {
        val popup = open()
        chat.appointed = false
        popup.requireView().findViewById<View>(R.id.banned_profile_action).performClick()
        awaitMainUntil { backend.state.requests.any { it.operation == "SendActionCommand" || it.operation == "callChatAction" } }
        awaitMainUntil { true }
        assertTrue(popup.isAdded)
        assertTrue(chat.visible)
    }

    companion object {
        private lateinit var backend: BackendServer
        private lateinit var socket: ChatSocketServer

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
