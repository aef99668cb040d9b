/*
 * Turns a ClientLogRecord into a LogRequest and sends it in the background. On every call,
 * sendRecord reads client, auth, geo and user details from config. It also runs the record's
 * builder block to collect the optional request fields, then wraps the result in a single-record
 * ClientLoggerCommand. That command is launched on the engine's own coroutine scope. Failures,
 * including empty or unsuccessful responses, go to the ErrorReporter rather than to the caller.
 */
package ru.quarevio.shared.clientlogger.engine

import com.soywiz.klock.DateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import ru.quarevio.ClientLogRecordBuilder
import ru.quarevio.ClientLogger
import ru.quarevio.ClientLoggerConfig
import ru.quarevio.CommandExecutor
import ru.quarevio.ErrorReporter
import ru.quarevio.LazyCoroutineScope
import ru.quarevio.ParsedUrl
import ru.quarevio.shared.clientlogger.ClientLogRecord
import ru.quarevio.shared.clientlogger.data.LogData
import ru.quarevio.shared.clientlogger.data.LogError
import ru.quarevio.shared.clientlogger.data.LogProfiData
import ru.quarevio.shared.clientlogger.data.LogRequest
import ru.quarevio.shared.clientlogger.data.LogURL
import ru.quarevio.shared.clientlogger.data.LogUser
import ru.quarevio.shared.clientlogger.data.auth.LogAuth
import ru.quarevio.shared.clientlogger.data.client.LogApplication
import ru.quarevio.shared.clientlogger.data.client.LogClient
import ru.quarevio.shared.clientlogger.data.page.LogPage
import ru.quarevio.shared.core.AppPlatform
import ru.quarevio.shared.core.AppType

public class ClientLoggerEngine(
    private val config: ClientLoggerConfig,
    private val client: CommandExecutor,
    private val logger: ErrorReporter
) : ClientLogger {
    /**
     * The scope has its own Job on Dispatchers.Default, so sends do not depend on the caller's
     * lifecycle.
     */
    private val scope = LazyCoroutineScope {
        CoroutineScope(Job() + Dispatchers.Default)
    }
    /**
     * Parsed once, and used for the URL fields of any record whose builder sets no url.
     */
    private val serverUri = ParsedUrl(config.getDefaultUrl())

    override fun sendRecord(record: ClientLogRecord) {
        // Taken before the request is built, so it marks when the record was submitted rather than
        // when it is sent.
        val now = DateTime.nowUnixLong()
        // Platform, app type, version and environment are fixed values for this build
        val logClient = LogClient(
            config.getClientId(),
            "MOBILE",
            config.prepareClient().let {
                LogApplication(
                    AppPlatform.ANDROID.apiValue,
                    config.prepareApp().let { AppType.KMP.apiValue },
                    config.prepareSession().let { "4.107" },
                    config.prepareLogger().let { "production" },
                )
            }
        )
        val recordBuilder = ClientLogRecordBuilder()
        // Runs the record's block so that graphQL, extraId, requestName, traceId, url and params
        // are set before they are read below.
        record.builder.invoke(recordBuilder)

        val logRecord = LogRequest(
            now,
            record.level.apiValue,
            record.message,
            LogData(
                config.getGeo(),
                LogProfiData(
                    logClient,
                    LogAuth(
                        config.getAuthType(),
                        config.getAuthToken()
                    ),
                    recordBuilder.graphQL,
                    config.getUserId()?.let { mapOf("id" to it) },
                    recordBuilder.extraId,
                    recordBuilder.requestName,
                    LogPage(record.tag),
                    recordBuilder.traceId
                ),
                LogURL(
                    (recordBuilder.url ?: serverUri).let {
                        // The full URI, host and path each come from the builder's url when it is
                        // set, otherwise from serverUri.
                        it.uri.toString()
                    },
                    (recordBuilder.url ?: serverUri).let {
                        it.uri.host
                    },
                    (recordBuilder.url ?: serverUri).let {
                        it.uri.path
                    }
                ),
                config.isAuthorized().let {
                    // Records from unauthorized sessions carry no user block.
                    if (!it) return@let null
                    // When authorized with a user id, the role is CLIENT; when authorized without
                    // one, it is SESSION and the LogUser id is null.
                    val userType = if (config.getUserId() != null) "CLIENT" else "SESSION"
                    return@let LogUser(
                        config.getUserId(),
                        listOf(userType)
                    )
                },
                LogError(record.errorType),
                mutableMapOf<String, JsonElement>().apply {
                    // Each value is converted to a JSON value and then to an element; when params
                    // is null, the map is sent empty.
                    recordBuilder.params?.forEach {
                        val jsonObject = recordBuilder.toJsonElement(recordBuilder.toJsonValue(it.value))
                        put(
                            it.key,
                            jsonObject
                        )
                    }
                }
            )
        )
        // Each call sends exactly one record to the log URL.
        val logCommand = ClientLoggerCommand(
            config.getLogUrl(),
            listOf(logRecord)
        )
        // Fire-and-forget: sendRecord returns before the request completes, and no error reaches
        // its caller.
        scope.launch {
            try {
                val response = client.execute(logCommand)
                // Data with success false reports its error text, while a response with no data is
                // reported as a wrong response.
                response.data?.let {
                    if (!it.success) {
                        logger.report(IllegalStateException("Failed to send log: ${it.error}"))
                    }
                } ?: logger.report(IllegalStateException("Wrong response from logger: $response"))
            } catch (e: Throwable) {
                // Catches every Throwable, network failures included, and hands it to the reporter
                // instead of letting it escape the coroutine.
                logger.report(e)
            }
        }
    }

    private companion object
}
