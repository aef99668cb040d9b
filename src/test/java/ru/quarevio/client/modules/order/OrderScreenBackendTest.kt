package ru.quarevio.client.modules.order

import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.modules.activities.AppActivityDriver
import server.ChatSocketServer

/** The backend stand-in and its chat socket, which the order screen connects to; each test's screens and chats close after it. */
abstract class OrderScreenBackendTest : AppBackendTest() {

    @After
    fun leaveTheChats() {
        OrderScreens.close()
        AppActivityDriver.app.appComponent.chatDependencies().chatApi().disconnect()
    }

    companion object {
        lateinit var socket: ChatSocketServer

        @JvmStatic
        @BeforeClass
        fun startSocket() {
            socket = ChatSocketServer(AppBackendTest.running.state).start()
            System.setProperty(MainApplication.CHAT_PROPERTY, socket.url)
        }

        @JvmStatic
        @AfterClass
        fun stopSocket() {
            socket.stop()
            System.clearProperty(MainApplication.CHAT_PROPERTY)
        }
    }
}
