package feedback.ui

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.lifecycle.UxFbSettings
import com.sun.net.httpserver.HttpServer
import dagger.internal.InstanceFactory
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.Targeting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class CampaignAttributesCheckJobTest {
    private val requests = mutableListOf<String>()
    private var reply = ""
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            requests.add(exchange.requestURI.toString() + " " + exchange.requestBody.readBytes().decodeToString())
            val body = reply.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val logs = mutableListOf<String>()

    @After
    fun stop() = server.stop(0)

    private fun runCheck(): Boolean {
        val settings = SdkSettingsAdapter(UxFbSettings())
        val api = FeedbackApiClient().apply {
            applicationContext = ApplicationProvider.getApplicationContext()
            this.settings = object : Settings {
                override val debug = false
            }
            urlBuilderFactory = PresenterFactoryImpl(ProviderBundle(
                InstanceFactory.create(settings), InstanceFactory.create("app-1"),
                InstanceFactory.create("http://localhost:${server.address.port}"), InstanceFactory.create("14")
            ))
        }
        val reporter = ErrorReporter(settings, { logs.add(it) }, "SurveyKit")
        val targeting = Targeting(null)
        val rules = CampaignStartRules(
            Campaign(7, targeting, arrayOf(), arrayOf(), null), "open_order", targeting, MapSource { emptyMap<String, Any>() },
            api, settings, reporter, CoroutineScope(Dispatchers.Unconfined), mutableMapOf(), mutableMapOf()
        )
        var valid = false
        val job = CoroutineScope(Dispatchers.IO).launch {
            CampaignAttributesCheckJob(rules, listOf("city")) { valid = true }.run()
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(job.isCompleted)
        return valid
    }

    @Test
    fun serverDecidesWhetherTheCampaignMayStart() {
        reply = """{"checkAttributes": true, "attributes": []}"""
        assertTrue(runCheck())
        assertEquals("""/v14/mobile/campaigns/app-1/7/checkattributes?debug=false {"attributes":["city"]}""", requests.single())

        reply = """{"checkAttributes": false, "attributes": ["city"]}"""
        assertEquals(false, runCheck())
        assertEquals(listOf("Can't start: open_order, attributes is: [city] "), logs)
    }

    @Test
    fun anUnreadableReplyRefusesTheStart() {
        reply = "not json"
        assertEquals(false, runCheck())
        assertEquals(listOf("Can't start: open_order, attributes not valid"), logs)
    }
}
