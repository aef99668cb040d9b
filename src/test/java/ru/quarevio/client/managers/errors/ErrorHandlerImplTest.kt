/*
 * Checks how ErrorHandlerImpl maps throwables to error types, error view states and error actions.
 * Its tracker stubs drop every event, and its feature-flag stub counts how often it is read. The
 * counter lives on the test instance, and JUnit makes a new instance for each test, so every test
 * starts it at zero.
 */
package ru.quarevio.client.managers.errors

import java.net.UnknownHostException
import java.io.InterruptedIOException
import kotlinx.serialization.SerializationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.ErrorInfo
import ru.quarevio.ErrorViewState
import ru.quarevio.android.network.objects.NetworkException
import ru.quarevio.shared.clickhouse.data.ErrorType

class ErrorHandlerImplTest {
    private var flagReads = 0
    private val handler = ErrorHandlerImpl(
        errorTracker = object : ru.quarevio.ClickhouseTracker {
            override fun trackEvent(event: app.analytics.events.AnalyticsEvent) {}
            override fun track(event: ru.quarevio.shared.clickhouse.data.ClickhouseEvent) {}
        },
        messageBus = object : ru.quarevio.AnalyticsTracker {
            override fun track(event: ru.quarevio.shared.clickhouse.data.ClickhouseEvent) {}
        },
        resourceProvider = object : ru.quarevio.FeatureFlags {
            // Each call adds one to flagReads whatever the key, because also runs on the string
            // literal on every call; only the support-button key answers true.
            override fun isEnabled(key: String) = key == "fullscreen_error_support_button".also { flagReads++ }
            override fun hasPendingOrder() = false
        },
    )

    @Test
    fun classifiesNetworkServerParsingAndUnknownErrors() {
        assertEquals(ErrorType.NO_INTERNET, handler.classifyError(UnknownHostException()))
        // These two InterruptedIOException cases differ only by message: a read timeout counts as
        // no internet, while another message, here cancelled, falls to client error.
        assertEquals(ErrorType.NO_INTERNET, handler.classifyError(InterruptedIOException("read timeout")))
        assertEquals(ErrorType.CLIENT_ERROR, handler.classifyError(InterruptedIOException("cancelled")))
        assertEquals(ErrorType.SERVER_ERROR, handler.classifyError(NetworkException.ServerError("500")))
        assertEquals(ErrorType.PARSING_ERROR, handler.classifyError(SerializationException("bad")))
        assertEquals(ErrorType.CLIENT_ERROR, handler.classifyError(IllegalStateException()))
    }

    @Test
    fun fullScreenStateOffersSupportByTheFlagReadOnce() {
        assertSame(ErrorViewState.Network, handler.getErrorViewState(UnknownHostException()))
        assertSame(ErrorInfo.Network, handler.getErrorAction(UnknownHostException()))
        val state = handler.getErrorViewState(IllegalStateException())
        assertTrue(state is ErrorViewState.Internal && state.showSupportButton)
        handler.getErrorViewState(NetworkException.ServerError("500"))
        // Three view states and one action were asked for, yet the flag may have been read only
        // once.
        assertEquals(1, flagReads)
    }
}
