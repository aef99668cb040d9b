/*
 * Sends the listing-count command for city "1" to the backend, once limited to a project and an
 * order and once for all of the city's specialists, and compares the counts the backend answers
 * with.
 */
package ru.quarevio.client.repositories.profiles.remote.commands

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.queries.client.profile.PxfPageType
import server.BackendServer

class ProfileListingCountCommandTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client

    @After
    fun stop() = backend.stop()

    @Test
    fun countsTheCitysSpecialistsOfTheProject() = runBlocking {
        val ofProject = client.execute(ProfileListingCountCommand(PxfPageType.ORDER_UK, "1", projectId = "repetitor", orderId = 5)).data
        val all = client.execute(ProfileListingCountCommand(PxfPageType.OTHER, "1")).data

        // The backend's seed data has three specialists in city "1", two of them in the
        // "repetitor" project.
        assertEquals(2, ofProject)
        assertEquals(3, all)
    }
}
