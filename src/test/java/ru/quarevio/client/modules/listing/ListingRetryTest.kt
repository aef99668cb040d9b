/*
 * Runs the listing with the app pointed at a free local port where nothing listens, using the
 * openListing, waitFor and names helpers from ListingScreenTest.kt. The first load fails and shows
 * the error state. The test then starts BackendServer on that port and taps retry, which must load
 * three specialists and hide the error.
 */
package ru.quarevio.client.modules.listing

import android.view.View
import android.widget.TextView
import java.net.ServerSocket
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.ListingArgs
import ru.quarevio.OrderIdentifiers
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import server.BackendServer

/** The listing while the backend is not up yet: the app points at a port no server listens on. */
@RunWith(RobolectricTestRunner::class)
class ListingRetryTest {

    @Test
    fun aListingTheBackendCouldNotAnswerShowsItsErrorAndLoadsOnRetry() {
        val host = openListing(ListingArgs.ListingParams(OrderIdentifiers(), "1"))
        val error = host.findViewById<View>(R.id.listing_error)
        // waitFor gives up silently after 10 s; the assertion after it is what fails.
        waitFor { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("The specialists could not be loaded", error.findViewById<TextView>(R.id.error_state_description_title).text.toString())

        backend = BackendServer.start(port)
        error.findViewById<View>(R.id.error_state_button).performClick()
        waitFor { names(host).size == 3 }

        assertEquals(listOf("Иван", "Анна", "Олег"), names(host))
        assertEquals(View.GONE, error.visibility)
    }

    companion object {
        /**
         * Opening and closing a ServerSocket on port 0 yields a port the system picked as free.
         */
        private val port = ServerSocket(0).use { it.localPort }
        private var backend: BackendServer? = null

        @JvmStatic
        @BeforeClass
        fun pointAtTheClosedPort() {
            // This is set once before the class's tests run, so the app made for the test connects
            // to the closed port.
            System.setProperty(MainApplication.BACKEND_PROPERTY, "http://127.0.0.1:$port")
        }

        @JvmStatic
        @AfterClass
        fun stop() {
            backend?.stop()
            System.clearProperty(MainApplication.BACKEND_PROPERTY)
        }
    }
}
