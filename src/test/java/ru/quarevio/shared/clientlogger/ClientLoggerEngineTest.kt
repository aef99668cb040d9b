/*
 * Sends one error record through ClientLoggerEngine and checks the JSON that the test backend's
 * client-log endpoint received. The engine's config takes its endpoint from an EndPointRegulator
 * aimed at the backend. It reads the credential and user id from the app's preference-backed
 * stores, so the test writes both before sending. The send completes asynchronously, so the test
 * polls the backend for up to 5 seconds and then requires that no error was reported.
 */
package ru.quarevio.shared.clientlogger

import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.endpoint.EndPointRegulator
import ru.quarevio.client.AppClientLoggerConfig
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesUserSession
import ru.quarevio.client.networking.config.EndPoint
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.clientlogger.data.LogErrorType
import ru.quarevio.shared.clientlogger.engine.ClientLoggerEngine
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class ClientLoggerEngineTest {
    private val backend = BackendServer.start()
    private val reported = mutableListOf<Throwable?>()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val session = PreferencesUserSession(context, "device-1")
    private val credentials = MainApplication.PreferencesCredentialStore(context)
    private val config = AppClientLoggerConfig(
        EndPointRegulator(EndPoint(backend.url + "/", backend.url, backend.url, "", backend.url + "/")), credentials, session,
    )
    /**
     * Every error the engine reports is kept so the final assertion can require that there are
     * none.
     */
    private val engine = ClientLoggerEngine(config, TestNetwork(backend.url).client, object : ErrorReporter {
        override fun report(error: Throwable?) { reported += error }
    })

    @After
    fun stop() = backend.stop()

    @Test
    fun recordIsSentToTheLogEndpoint() {
        // The CLIENT credential type is what the record's user roles are expected to list.
        credentials.save(Credential("t", JwtCredentialType.CLIENT))
        session.setId(12)
        engine.sendRecord(ClientLogRecord(ClientLogLevel.ERROR, "Payment failed", "order", LogErrorType.SERVER_ERROR) {
            params = mapOf("orderId" to 5)
        })

        val deadline = System.currentTimeMillis() + 5000
        // The loop stops as soon as any record arrives; single() then fails if there are none or
        // more than one.
        while (backend.clientLog.records.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val record = backend.clientLog.records.single()
        assertEquals("Payment failed", record["message"]!!.jsonPrimitive.content)
        // The test expects the ERROR level as "50", the params map under data.msgData, the error
        // type under data.error.type and the page under data.profi.page.type.
        assertEquals("50", record["level"]!!.jsonPrimitive.content)
        val data = record["data"]!!.jsonObject
        assertEquals("server_error", data["error"]!!.jsonObject["type"]!!.jsonPrimitive.content)
        assertEquals("5", data["msgData"]!!.jsonObject["orderId"]!!.jsonPrimitive.content)
        assertEquals("order", data["profi"]!!.jsonObject["page"]!!.jsonObject["type"]!!.jsonPrimitive.content)
        assertEquals(listOf("CLIENT"), data["user"]!!.jsonObject["roles"]!!.let { it as kotlinx.serialization.json.JsonArray }.map { it.jsonPrimitive.content })
        assertEquals(emptyList<Throwable?>(), reported)
    }
}
