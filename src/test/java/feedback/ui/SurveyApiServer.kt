/*
 * Starts a JDK HttpServer on a free localhost port as soon as it is constructed, logs each request
 * into calls and answers it from replies, and builds a FeedbackApiClient whose base URL is that
 * port. A test queues any replies it needs, calls client(), starts work whose Job it passes to
 * await, and then inspects calls. stop() frees the port. calls and replies are used by both the
 * server's handler thread and the test thread, hence the synchronized list and the concurrent
 * queue.
 */
package feedback.ui

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.lifecycle.UxFbSettings
import com.sun.net.httpserver.HttpServer
import dagger.internal.InstanceFactory
import kotlinx.coroutines.Job
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * A local survey API for tests: records each request as "METHOD uri body" with its headers (lower-case names), and
 * answers with the next reply queued (status, body), or 200 and "{}".
 */
internal class SurveyApiServer {
    class Call(val line: String, val headers: Map<String, String>)

    val calls: MutableList<Call> = Collections.synchronizedList(mutableListOf())
    val replies = ConcurrentLinkedQueue<Pair<Int, String>>()
    /**
     * Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            // trim() drops the trailing space when the body is empty, so a bodiless GET is
            // recorded as "GET /path".
            calls.add(Call("${exchange.requestMethod} ${exchange.requestURI} $body".trim(),
                exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }))
            // Replies are taken in the order they were queued, one per request; once the queue is
            // empty, every later request gets the default.
            val (status, reply) = replies.poll() ?: (200 to "{}")
            val bytes = reply.toByteArray()
            // The exact byte length is sent as the content length, so the response is not chunked.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    val settings = SdkSettingsAdapter(UxFbSettings())

    fun client() = FeedbackApiClient().apply {
        applicationContext = ApplicationProvider.getApplicationContext()
        settings = object : Settings {
            override val debug = false
        }
        // The base URL is built from the port the server actually bound.
        urlBuilderFactory = PresenterFactoryImpl(ProviderBundle(
            InstanceFactory.create(this@SurveyApiServer.settings), InstanceFactory.create("app-1"),
            InstanceFactory.create("http://localhost:${server.address.port}"), InstanceFactory.create("14")
        ))
    }

    fun stop() = server.stop(0)

    /**
     * Runs the main looper, where Volley delivers its replies, until the job ends.
     */
    fun await(job: Job) {
        // After 10 seconds the loop gives up and the assert below fails instead of the test
        // hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives the network threads time to finish between runs of the looper.
            Thread.sleep(10)
        }
        assertTrue(job.isCompleted)
    }
}
