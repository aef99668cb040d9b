package ru.quarevio.client

import org.junit.AfterClass
import org.junit.BeforeClass
import server.BackendServer

/** Runs the backend stand-in for a test class and points the app from the manifest at it. */
abstract class AppBackendTest {
    protected val backend: BackendServer get() = running

    companion object {
        internal lateinit var running: BackendServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            running = BackendServer.start()
            System.setProperty(MainApplication.BACKEND_PROPERTY, running.url)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            running.stop()
            System.clearProperty(MainApplication.BACKEND_PROPERTY)
        }
    }
}
