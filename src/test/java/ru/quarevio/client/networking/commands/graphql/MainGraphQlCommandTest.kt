/*
 * Runs MainGraphQlCommand against a per-test BackendServer and checks how the main-screen blocks
 * are parsed. blocks is the server's live main-block data, so each test edits it before executing
 * the command. The first test shapes the layout and notifications and adds a block type the client
 * doesn't know. The second switches the rubricator to LIST mode and adds a catalogue entry.
 */
package ru.quarevio.client.networking.commands.graphql

import kotlinx.coroutines.runBlocking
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
import server.CatalogueEntry
import server.NotificationRecord

class MainGraphQlCommandTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val blocks = backend.state.data.mainBlocks

    @After
    fun stop() = backend.stop()

    @Test
    fun theCitysBlocksAreReadWithTheirStrategiesAndUnknownBlocksDropped() = runBlocking {
        // Keeps only the notification and rubricator entries, so exactly two known blocks remain
        // in that order.
        blocks.layout.retainAll { it.first in setOf("NOTIFICATION", "RUBRICATOR") }
        // A popup APP_REVIEW notification is read as a ReviewOptionState with notificationShown
        // set; the plain one below becomes a closable Deleted event.
        blocks.notifications += NotificationRecord("r1", "APP_REVIEW", popup = true)
        blocks.notifications += NotificationRecord("n1", title = "Новости")
        // A block name the client doesn't know, which must be dropped: that is why the block count
        // stays 2.
        blocks.newerBlocks += "MobAppSomethingNew"

        // An empty type list with city "1" asks for the whole layout.
        val result = network.client.execute(MainGraphQlCommand(emptyList(), "1")).data!!

        val events = (result.blocks[0] as MainBlock.NotificationItem).events
        assertTrue((events[0] as CacheEvent.ReviewOptionState).notificationShown)
        assertTrue((events[1] as CacheEvent.Deleted).isClosable)
        val rubricator = result.blocks[1] as MainBlock.RubricatorBlock
        assertEquals(listOf("Ремонт", "Репетиторы"), rubricator.items.map { it.name })
        assertEquals(listOf(2, 2), rubricator.items.map { it.count })
        assertEquals(2, result.blocks.size)
        // Each kept block pairs with its update strategy, in layout order.
        assertEquals(
            listOf(MainBlockType.NOTIFICATION to UpdateStrategy.NEVER, MainBlockType.RUBRICATOR to UpdateStrategy.FORCE),
            result.cache.blockStrategies,
        )
    }

    @Test
    fun aListRubricatorListsEachProjectsServices() = runBlocking {
        blocks.rubricatorMode = "LIST"
        // A new service under the "repetitor" project; it should appear after that project's
        // existing services.
        backend.state.data.search.entries += CatalogueEntry("77", "репетитор по химии", "service", "repetitor")

        // Only the rubricator is requested, for city "2".
        val result = network.client.execute(MainGraphQlCommand(listOf(MainBlockType.RUBRICATOR), "2")).data!!

        val items = (result.blocks.single() as MainBlock.RubricatorBlock).items
        assertEquals(
            listOf("Ремонт квартир", "Установка счётчиков воды", "Репетитор по математике", "Репетитор по английскому языку", "Репетитор по химии"),
            items.map { it.name },
        )
        // The string id "77" comes back as a number, and the name returns with a capital first
        // letter.
        assertEquals(77, items.last().service?.id)
        assertEquals("Репетитор по химии", items.last().service?.name)
    }
}
