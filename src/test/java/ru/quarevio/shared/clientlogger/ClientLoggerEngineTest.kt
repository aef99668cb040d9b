package ru.quarevio.shared.clientlogger

import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.quarevio.ClientLoggerConfig
import ru.quarevio.ErrorReporter
import ru.quarevio.shared.clientlogger.data.LogErrorType
import ru.quarevio.shared.clientlogger.data.auth.LogAuthType
import ru.quarevio.shared.clientlogger.engine.ClientLoggerEngine
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.CLIENT_LOG_PATH

class ClientLoggerEngineTest {
    private val backend = BackendServer.start()
    private val reported = mutableListOf<Throwable?>()
    private val config = object : ClientLoggerConfig {
        override fun getDefaultUrl() = backend.url
        override fun getLogUrl() = backend.url + CLIENT_LOG_PATH
        override fun getClientId() = "device-1"
        override fun getGeo() = null
        override fun getAuthType() = LogAuthType.PHONE
        override fun getAuthToken() = "t"
        override fun getUserId() = 12L
        override fun isAuthorized() = true
    }
    private val engine = ClientLoggerEngine(config, TestNetwork(backend.url).client, object : ErrorReporter {
        override fun report(error: Throwable?) { reported += error }
    })

    @After
    fun stop() = backend.stop()

    @Test
    fun recordIsSentToTheLogEndpoint() {
        engine.sendRecord(ClientLogRecord(ClientLogLevel.ERROR, "Payment failed", "order", LogErrorType.SERVER_ERROR) {
            params = mapOf("orderId" to 5)
        })

        val deadline = System.currentTimeMillis() + 5000
        while (backend.clientLog.records.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val record = backend.clientLog.records.single()
        assertEquals("Payment failed", record["message"]!!.jsonPrimitive.content)
        assertEquals("50", record["level"]!!.jsonPrimitive.content)
        val data = record["data"]!!.jsonObject
        assertEquals("server_error", data["error"]!!.jsonObject["type"]!!.jsonPrimitive.content)
        assertEquals("5", data["msgData"]!!.jsonObject["orderId"]!!.jsonPrimitive.content)
        assertEquals("order", data["profi"]!!.jsonObject["page"]!!.jsonObject["type"]!!.jsonPrimitive.content)
        assertEquals(listOf("CLIENT"), data["user"]!!.jsonObject["roles"]!!.let { it as kotlinx.serialization.json.JsonArray }.map { it.jsonPrimitive.content })
        assertEquals(emptyList<Throwable?>(), reported)
    }
}
