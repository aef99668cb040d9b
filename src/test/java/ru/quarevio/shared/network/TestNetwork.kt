/*
 * Assembles the shared network library for tests in dependency order: request builder, HTTP
 * client, token update delegate, engine, version checker and client. All of it points at a test
 * backend URL. Tests execute commands through client and flip online to simulate lost
 * connectivity; the token delegate and the engine both read that flag through a lambda.
 * Credentials live in an in-memory store unless another store is passed. ExperimentCommand wraps
 * the A/B experiment query as a command whose reply parsing can be swapped.
 */
package ru.quarevio.shared.network

import api.RequestTransformer
import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.quarevio.AppInfo
import ru.quarevio.ClientConfig
import ru.quarevio.Command
import ru.quarevio.Credential
import ru.quarevio.CredentialStore
import ru.quarevio.ErrorReporter
import ru.quarevio.SessionHolder
import ru.quarevio.shared.network.internal.NetworkClientImpl
import ru.quarevio.shared.network.internal.engine.NetworkEngineImpl
import ru.quarevio.shared.network.internal.httpclient.ClientEngineFactory
import ru.quarevio.shared.network.internal.httpclient.HttpClientFactory
import ru.quarevio.shared.network.internal.requestbuilder.RequestBuilderDelegate
import ru.quarevio.shared.network.internal.tokenupdate.TokenUpdateDelegate
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.version.VersionCheckerImpl
import ru.quarevio.shared.queries.client.GetABTestWarpQuery

/** The shared network pieces joined as the library's caller joins them, pointed at [serviceUrl]. */
internal class TestNetwork(
    serviceUrl: () -> String,
    version: String = "5.5.0",
    val credentials: MemoryCredentialStore = MemoryCredentialStore(),
    signer: RequestTransformer? = null,
    store: CredentialStore = credentials,
) {
    /**
     * For a fixed URL; credentials, signer and store keep their defaults.
     */
    constructor(serviceUrl: String, version: String = "5.5.0") : this({ serviceUrl }, version)

    /**
     * Read through the lambdas given to the token delegate and the engine, so a change takes
     * effect on the next request.
     */
    var online = true
    val appInfo = TestAppInfo(serviceUrl, version)
    private val json = Json { ignoreUnknownKeys = true }
    private val config = ClientConfig()
    private val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {}
    }
    /**
     * Wraps store, which defaults to credentials, so a token the client obtains can be read back
     * from credentials.credential.
     */
    val holder = SessionHolder(store)
    private val requestBuilder = RequestBuilderDelegate(appInfo, holder, config)
    private val httpClient = HttpClientFactory().createClient(
        ClientEngineFactory().createEngine(10, 10), appInfo, json, reporter, false, config,
    )
    /**
     * Shares the HTTP client, session holder and request builder with the engine below, and the
     * engine gets this delegate for its token handling.
     */
    val tokens = TokenUpdateDelegate(httpClient, { online }, holder, requestBuilder, reporter)
    val engine = NetworkEngineImpl(httpClient, { online }, json, requestBuilder, tokens, signer)
    val versionChecker = VersionCheckerImpl(appInfo, engine)
    val client = NetworkClientImpl(engine, versionChecker)
}

internal class MemoryCredentialStore : CredentialStore {
    /**
     * Volatile so a credential written by network code on another thread is visible to the test's
     * reads.
     */
    @Volatile var credential: Credential? = null
    override fun load(): Credential? = credential
    override fun save(credential: Credential) { this.credential = credential }
    override fun clear() { credential = null }
}

internal class TestAppInfo(private val endpoint: () -> String, override val version: String) : AppInfo {
    /**
     * Calls the endpoint lambda on every access, so a URL given as a lambda can change between
     * requests; alternateUrl reads the same lambda.
     */
    override val serviceUrl get() = endpoint()
    override val uiType = AppInfo.UiType("CLIENT")
    override val uiApp = AppInfo.UiApp("KMP")
    override val platformVersion = "15"
    override val city: String? = "1"
    override val uid: String? = "device-1"
    override val alternateUrl get() = endpoint()
    override fun platformName() = "android"
    override fun appName() = "client"
    override fun versionName() = version
    override fun buildNumber() = "1"
}

/** The A/B experiment query as a command; its reply is read under "experiment". */
internal class ExperimentCommand(
    private val experimentId: Int,
    override val responseSpec: ResponseErrorStrategy = ResponseErrorStrategy.DataKeyErrorStrategy(
        "experiment", ParseStrategy.FunctionStrategy { _, element -> element.jsonObject["chosenId"]?.jsonPrimitive?.int },
    ),
) : Command<Int?> {
    // Rebuilt on each access, serializing experimentId into the query parameters.
    override val request: Request
        get() = Request.CustomUrlRequest(
            "GetABTestCommand",
            GetABTestWarpQuery.query,
            ElementProducer.SerializerProducer {
                it.encodeToJsonElement(GetABTestWarpQuery.Parameters.serializer(), GetABTestWarpQuery.Parameters(experimentId))
            },
        )
}
