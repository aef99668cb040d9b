package ru.quarevio.client.networking.commands.graphql

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.CacheEvent
import ru.quarevio.MainBlock
import ru.quarevio.client.objects.mainblocks.MainBlockType
import ru.quarevio.client.objects.mainblocks.UpdateStrategy
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.MainBlockRecord

class MainGraphQlCommandTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)

    @After
    fun stop() = backend.stop()

    private fun block(type: String, cityId: String?, json: JsonObject) {
        backend.state.data.mainBlocks.blocks += MainBlockRecord(type, cityId, json)
    }

    @Test
    fun theCitysBlocksAreReadWithTheirStrategiesAndUnknownBlocksDropped() = runBlocking {
        block("NOTIFICATION", null, buildJsonObject {
            put("__typename", "MobAppNotificationBlockItem")
            putJsonArray("notification") {
                addJsonObject { put("type", "APP_REVIEW"); putJsonObject("settings") { put("isPopup", true) } }
                addJsonObject { put("_id", "n1"); put("type", "DEFAULT"); put("title", "Новости") }
            }
        })
        block("SOMETHING_NEW", null, buildJsonObject { put("__typename", "MobAppSomethingNew") })

        val result = network.client.execute(MainGraphQlCommand(emptyList(), "1")).data!!

        val rubricator = result.blocks[0] as MainBlock.RubricatorBlock
        assertEquals(listOf("Ремонт", "Репетиторы"), rubricator.items.map { it.name })
        val events = (result.blocks[1] as MainBlock.NotificationItem).events
        assertTrue((events[0] as CacheEvent.ReviewOptionState).notificationShown)
        assertTrue((events[1] as CacheEvent.Deleted).isClosable)
        assertEquals(2, result.blocks.size)
        assertEquals(
            listOf(MainBlockType.RUBRICATOR to UpdateStrategy.FORCE, MainBlockType.NOTIFICATION to UpdateStrategy.NEVER),
            result.cache.blockStrategies,
        )
    }

    @Test
    fun aListRubricatorKeepsTheLinksWithAProjectAndTheirServices() = runBlocking {
        block("RUBRICATOR", "2", buildJsonObject {
            put("__typename", "MobAppRubricatorItem")
            put("viewMode", "LIST")
            putJsonArray("rubricator") {
                addJsonObject {
                    putJsonArray("links") {
                        addJsonObject {
                            put("text", "плиточник")
                            putJsonObject("city") { putJsonObject("project") { put("_id", "remont") } }
                            putJsonObject("pservice") { put("_id", 77); put("name", "укладка плитки") }
                        }
                        addJsonObject { put("text", "без проекта") }
                        add(42)
                    }
                }
            }
        })

        val result = network.client.execute(MainGraphQlCommand(listOf(MainBlockType.RUBRICATOR), "2")).data!!

        val item = (result.blocks.single() as MainBlock.RubricatorBlock).items.single()
        assertEquals("Плиточник", item.name)
        assertEquals(77, item.service?.id)
        assertEquals("Укладка плитки", item.service?.name)
    }
}
