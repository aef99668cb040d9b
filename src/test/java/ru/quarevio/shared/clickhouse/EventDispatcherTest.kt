/*
 * Drives the analytics event pipeline built through ClickhouseComponent's builder against a test
 * backend. It also reads the local event database directly to see which events are still queued.
 * Events tracked through component.settings are stored as rows and then sent as batches, which the
 * backend records in server.analytics.batches. Tests steer the backend through its rateLimited and
 * refusal flags and the network through TestNetwork.online. Storing and sending finish
 * asynchronously, so waitFor polls the row count or batch list. dbConfig.sync is called directly
 * to force a send and to read its pending flag and retry delay.
 */
package ru.quarevio.shared.clickhouse

import analytics.database.AnalyticsDatabase
import analytics.di.AndroidDriverFactory
import analytics.database.ParametersAdapter
import app.analytics.AnalyticsDatabaseSchema
import app.analytics.EventRepository
import app.analytics.events.EventParamsBuilder
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import logging.ClientLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.client.service.clickhouse.ClickhouseClient
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.StringParam
import ru.quarevio.shared.clickhouse.db.adapters.ParameterValueAdapter
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import sync.ClickhouseDbConfig

@RunWith(RobolectricTestRunner::class)
class EventDispatcherTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = BackendServer.start()
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * The component and the test's own EventRepository both open their databases through this
     * factory; the tests read the rows the component stores through that repository.
     */
    private val dbCreator = AndroidDriverFactory(context)
    private val logged = mutableListOf<String>()

    // Answers every common parameter with a plain value of its type.
    private val commonParams = Proxy.newProxyInstance(
        CommonParamsHelper::class.java.classLoader,
        arrayOf(CommonParamsHelper::class.java),
    ) { _, method, _ ->
        when (method.returnType) {
            // The proxy matches on the method's declared return type. Boolean is listed in both
            // boxed and primitive forms because a Kotlin Boolean can surface as either in
            // reflection. Any other return type gets null.
            String::class.java -> "v"
            Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType -> false
            CommonParamsHelper.Platform::class.java -> CommonParamsHelper.Platform.ANDROID
            CommonParamsHelper.MobileNetwork::class.java -> CommonParamsHelper.MobileNetwork.MOB_4G
            else -> null
        }
    } as CommonParamsHelper

    /**
     * batchSize sets how many stored events trigger a send: with 1 each event goes out at once,
     * with 2 the first event waits. A test that passes its own TestNetwork can take that component
     * offline.
     */
    private fun build(batchSize: Long, network: TestNetwork = TestNetwork(server.url)) = ClickhouseComponent.ClickhouseBuilder(
        ClickhouseClient(context),
        dbCreator,
        commonParams,
        network.client,
        object : CrashlyticsLogger {
            override fun log(message: String) {
                logged += message
            }
        },
        object : ClientLogger {},
    ).setBatchSize(batchSize).build()

    /**
     * Shared by the tests that need every tracked event sent immediately.
     */
    private val component = build(1)

    private val storage = EventRepository(
        AnalyticsDatabase(
            dbCreator.createDriver(AnalyticsDatabaseSchema, "clickhouse.db"),
            ParametersAdapter(ParameterValueAdapter(json)),
        ),
        null,
    )

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Polls check every 20 ms and fails with the given description after 10 seconds.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * Number of event rows still stored, that is, not yet sent or dropped.
     */
    private fun stored() = runBlocking { storage.getEventCount() }

    @Test
    fun cityIdIsWrittenUnderCityIdKey() {
        // cityId set on the builder must come out under the "city_id" key as a StringParam.
        val params = EventParamsBuilder().apply { cityId = "spb" }.buildParams(commonParams, null, true)
        assertEquals("spb", (params["city_id"] as StringParam).string)
    }

    @Test
    fun rateLimitPausesSendingForTenMinutes() {
        // While rateLimited is set the backend answers batches with a rate limit, and the pipeline
        // records when that limit began.
        server.analytics.rateLimited = true
        component.settings.track(ClickhouseEvent.RepeatOrderCancelClicked("a"))
        waitFor("the rate limit to be stored") { runBlocking { storage.getRateLimit() } != null }
        val start = runBlocking { storage.getRateLimit() }!!

        // A sync inside the pause returns pending with a delay between 1 and 600000 ms, no more
        // than about a second below what remains of the ten minutes. Example: 2000 ms after start
        // the delay must exceed 600000 − 2000 − 1000 = 597000.
        val result = runBlocking { component.dbConfig.sync() }
        assertTrue(result.isPending)
        assertTrue("${result.delayMillis}", result.delayMillis in 1..600_000L)
        assertTrue(result.delayMillis > 600_000L - (System.currentTimeMillis() - start) - 1_000)

        // Inside the pause nothing is sent, even once the server takes batches again.
        server.analytics.rateLimited = false
        component.settings.track(ClickhouseEvent.RepeatOrderCancelClicked("b"))
        waitFor("the second event to be stored") { stored() == 2L }
        Thread.sleep(300)
        assertTrue(server.analytics.batches.isEmpty())

        // Once ten minutes have passed since the limit began, the next event sends all three.
        runBlocking { storage.setRateLimit(System.currentTimeMillis() - 600_001L) }
        component.settings.track(ClickhouseEvent.RepeatOrderCancelClicked("c"))
        waitFor("every row to be sent") { stored() == 0L }
        // Joins the events of every recorded batch; each quoted id "a", "b" and "c" must appear in
        // them.
        val sent = server.analytics.batches.joinToString { it.body["events"].toString() }
        listOf("\"a\"", "\"b\"", "\"c\"").forEach { assertTrue(sent, sent.contains(it)) }
    }

    @Test
    fun refusedBatchIsRetriedThenSentAsGarbageThenDropped() {
        // With refusal set, the backend refuses every batch with this message.
        server.analytics.refusal = "bad batch"
        component.settings.track(ClickhouseEvent.RepeatOrderCancelClicked("order-9"))

        // Expects exactly three batches: two carry the original event name in the query's
        // event_names, and the third is a garbage_event batch. The garbage batch wraps the
        // original data under trash_events, and after it the row is deleted.
        waitFor("the three attempts") { server.analytics.batches.size == 3 }
        val names = server.analytics.batches.map { it.query!!.substringAfter("event_names=") }
        assertEquals(listOf("repeat_order_cancel_clicked", "repeat_order_cancel_clicked", "garbage_event"), names)
        val garbage = server.analytics.batches.last().body["events"].toString()
        assertTrue(garbage, garbage.contains("trash_events") && garbage.contains("order-9"))
        waitFor("the dropped row to go") { stored() == 0L }
    }

    @Test
    fun syncFlushesWhatTheBatchSizeHeldBack() {
        // With batch size 2, a single event stays stored and unsent until a sync.
        val app = build(2)
        app.settings.track(ClickhouseEvent.RepeatOrderCancelClicked("held"))
        waitFor("the row") { stored() == 1L }
        Thread.sleep(200)
        assertTrue(server.analytics.batches.isEmpty())

        val config: ClickhouseDbConfig = app.dbConfig
        val result = runBlocking { config.sync() }

        // A sync with nothing blocking it is not pending. It sends the held row in one batch and
        // leaves the table empty.
        assertEquals(false, result.isPending)
        assertTrue(server.analytics.batches.single().body.toString().contains("held"))
        assertEquals(0L, stored())

        // The sync counted its rows off, so the next batch waits for two new events again.
        app.settings.track(ClickhouseEvent.RepeatOrderCancelClicked("first"))
        waitFor("the first new row") { stored() == 1L }
        app.settings.track(ClickhouseEvent.RepeatOrderCancelClicked("second"))
        waitFor("both new rows to be sent") { stored() == 0L }
        // The last batch must hold both new events, showing the count restarted from zero after
        // the sync.
        val next = server.analytics.batches.last().body.toString()
        assertTrue(next, next.contains("\"first\"") && next.contains("\"second\""))
    }

    @Test
    fun sentBatchResetsTheRetryWaitOfFailedSyncs() {
        // A separate TestNetwork so this test can take only its own component offline.
        val network = TestNetwork(server.url)
        val app = build(2, network)
        app.settings.track(ClickhouseEvent.RepeatOrderCancelClicked("a"))
        waitFor("the row") { stored() == 1L }
        network.online = false
        // An offline sync with one row queued asks to be retried after 2000 ms.
        assertEquals(2_000L, runBlocking { app.dbConfig.sync() }.delayMillis)
        network.online = true
        runBlocking { app.dbConfig.sync() }
        assertEquals(0L, stored())

        app.settings.track(ClickhouseEvent.RepeatOrderCancelClicked("b"))
        waitFor("the next row") { stored() == 1L }
        network.online = false
        // The same 2000 ms after a successful send shows that the wait went back to its starting
        // value rather than growing from the earlier failure.
        assertEquals(2_000L, runBlocking { app.dbConfig.sync() }.delayMillis)
    }
}
