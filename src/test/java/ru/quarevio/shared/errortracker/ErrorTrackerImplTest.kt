/*
 * Checks ErrorTrackerImpl in two ways. classify maps exceptions to an ErrorType. report classifies
 * a shown error, tracks an analytics event with its type and view, and sends a client-log record
 * to the test backend. Analytics events are captured by applying each event's params to a fresh
 * ClickhouseEventParams. Log records go through a real ClientLoggerEngine aimed at the backend, so
 * the test waits for them there. The fourth constructor argument is the app's own classifier or
 * null, and a null result from it leaves CLIENT_ERROR.
 */
package ru.quarevio.shared.errortracker

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import request.ApiError
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ClickhouseEventParams
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.endpoint.EndPointRegulator
import ru.quarevio.client.AppClientLoggerConfig
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesUserSession
import ru.quarevio.client.networking.config.EndPoint
import ru.quarevio.ErrorReporter
import ru.quarevio.ParsedUrl
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clientlogger.engine.ClientLoggerEngine
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.shared.errortracker.internal.ErrorTrackerImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.exceptions.JsonParsingException
import ru.quarevio.shared.network.exceptions.NetworkException
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class ErrorTrackerImplTest {
    private val backend = BackendServer.start()
    private val events = mutableListOf<ClickhouseEventParams>()
    private val analytics = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) {
            // Applying the event's params block to a fresh holder exposes errorType, errorView and
            // message for the assertions.
            events += ClickhouseEventParams().also(event.params)
        }
    }
    private val reporter = object : ErrorReporter { override fun report(error: Throwable?) {} }
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val session = PreferencesUserSession(context, "device-1")
    private val credentials = MainApplication.PreferencesCredentialStore(context)
    private val config = AppClientLoggerConfig(
        EndPointRegulator(EndPoint(backend.url + "/", backend.url, backend.url, "", backend.url + "/")), credentials, session,
    )
    private val clientLogger = ClientLoggerEngine(config, TestNetwork(backend.url).client, reporter)
    /**
     * The request description carried by the network exceptions; its name is expected again in the
     * logged record under profi.graphql.name.
     */
    private val request = ApiError("GetMessengerChatsCommand", "query messengerChats { _id }", "{\"orderId\":1}", ParsedUrl(backend.url))

    @After
    fun stop() = backend.stop()

    @Test
    fun errorsAreClassifiedByKindThenByTheAppsClassifier() {
        val plain = ErrorTrackerImpl(reporter, clientLogger, analytics, null)
        // This classifier maps only IllegalStateException to NO_INTERNET and returns null for
        // everything else.
        val app = ErrorTrackerImpl(reporter, clientLogger, analytics) { if (it is IllegalStateException) ErrorType.NO_INTERNET else null }

        // Expected fixed mapping: missing network is NO_INTERNET, serialization and JSON parsing
        // failures are PARSING_ERROR, a 502 client request failure and an unsuccessful result are
        // SERVER_ERROR, and anything else is CLIENT_ERROR.
        assertEquals(ErrorType.NO_INTERNET, plain.classify(NoNetworkException()))
        assertEquals(ErrorType.PARSING_ERROR, plain.classify(SerializationException("bad")))
        assertEquals(ErrorType.PARSING_ERROR, plain.classify(JsonParsingException(request, "{}")))
        assertEquals(ErrorType.SERVER_ERROR, plain.classify(NetworkException.ClientRequestException(502, request, "Bad gateway")))
        assertEquals(ErrorType.SERVER_ERROR, plain.classify(UnsuccessfulResponseResultException("no data", request)))
        assertEquals(ErrorType.CLIENT_ERROR, plain.classify(IllegalStateException()))
        assertEquals(ErrorType.NO_INTERNET, app.classify(IllegalStateException()))
        // The fixed kinds come first: the app's classifier is not asked about them.
        assertEquals(ErrorType.SERVER_ERROR, app.classify(NetworkException.ClientRequestException(502, request, "Bad gateway")))
        // The app classifier returns null here, so the type falls back to CLIENT_ERROR.
        assertEquals(ErrorType.CLIENT_ERROR, app.classify(IllegalArgumentException()))
    }

    @Test
    fun shownErrorIsCountedAndLoggedWithItsRequest() {
        val tracker = ErrorTrackerImpl(reporter, clientLogger, analytics, null)

        // report returns the type it chose, so the caller can act on the same classification that
        // was tracked and logged.
        val type = tracker.report(JsonParsingException(request, "{}", "broken"), ErrorView.FULL_SCREEN, "chats") { code = 7 }
        tracker.report(NoNetworkException(), ErrorView.BANNER, "chats")

        assertEquals(ErrorType.PARSING_ERROR, type)
        assertEquals(listOf("parsing_error" to "full_screen", "no_internet" to "banner"), events.map { it.errorType to it.errorView })
        // NoNetworkException carries no message, and the tracked event gets an empty string for
        // it.
        assertEquals("", events[1].message)
        val deadline = System.currentTimeMillis() + 5000
        while (backend.clientLog.records.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The two records may arrive in either order. Sorting by the level text puts the banner
        // error at "40" first and the parsing error at "50" second.
        val records = backend.clientLog.records.sortedBy { it["level"]!!.jsonPrimitive.content }
        assertEquals(listOf("40", "50"), records.map { it["level"]!!.jsonPrimitive.content })
        val parsing = records[1]["data"]!!.jsonObject
        assertEquals("parsing_error", parsing["error"]!!.jsonObject["type"]!!.jsonPrimitive.content)
        assertEquals("GetMessengerChatsCommand", parsing["profi"]!!.jsonObject["graphql"]!!.jsonObject["name"]!!.jsonPrimitive.content)
    }
}
