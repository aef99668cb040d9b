package ru.quarevio.shared.network.internal

import app.client.NativeSignatureProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import ru.quarevio.Command
import ru.quarevio.shared.network.ExperimentCommand
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.queries.client.GetABTestWarpQuery
import ru.quarevio.wunderwafer.rn.WWFNativeBridge
import server.BackendServer
import server.GraphQlReply

class RequestSigningTest {
    private val backend = BackendServer.start()
    /**
     * The callback rethrows whatever error it is handed, so an error the provider reports fails
     * the test instead of going unnoticed.
     */
    private val signer = NativeSignatureProvider(WWFNativeBridge()) { throw it }
    private val network = TestNetwork({ backend.url }, signer = signer)
    /**
     * Overwritten on every handled call and read only after execute returns, so these hold the
     * values of the latest request.
     */
    private var headers = emptyMap<String, String>()
    private var variables = ""

    init {
        backend.graphql.register("experiment", requiresAuth = false) { call ->
            headers = call.headers
            variables = call.variables.toString()
            GraphQlReply.data("experiment", buildJsonObject { put("chosenId", 70) })
        }
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun nonGraphQlRequestCarriesTheSignatureOfItsVariables() = runBlocking {
        assertEquals(70, network.client.execute(ExperimentCommand(7)).data)

        // The expected header is recomputed from the variables text the server received, so this
        // holds only if the client signs exactly that serialized form.
        assertEquals(signer.sign(variables), headers["x-prfr-q-val"])
    }

    @Test
    fun graphQlRequestIsNotSigned() = runBlocking {
        val command = object : Command<Int?> {
            override val request = Request.GraphQlRequest(
                "GetABTestCommand",
                GetABTestWarpQuery.query,
                ElementProducer.SerializerProducer {
                    it.encodeToJsonElement(GetABTestWarpQuery.Parameters.serializer(), GetABTestWarpQuery.Parameters(7))
                },
            )
            // Borrows the response spec of ExperimentCommand, so this command's answer is parsed
            // the same way and also yields 70.
            override val responseSpec = ExperimentCommand(7).responseSpec
        }

        assertEquals(70, network.client.execute(command).data)
        assertFalse("x-prfr-q-val" in headers)
    }
}
