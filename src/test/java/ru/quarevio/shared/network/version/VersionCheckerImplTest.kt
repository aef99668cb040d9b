package ru.quarevio.shared.network.version

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

class VersionCheckerImplTest {
    private val backend = BackendServer.start()
    private val checker = TestNetwork(backend.url, version = "5.5.0").versionChecker

    @After
    fun stop() = backend.stop()

    @Test
    fun newerVersionIsASkippableUpdateAndAnUnservedOneIsForced() = runBlocking {
        backend.settings.latestVersion = "5.6.0"
        checker.checkVersion()
        val skippable = checker.getVersion().value!!
        assertFalse(skippable.forceUpdate)

        backend.settings.minVersion = "5.6.0"
        checker.checkVersion()
        assertTrue(checker.getVersion().value!!.forceUpdate)
        // Each checkVersion made exactly one request, and both requests succeeded.
        assertEquals(listOf(200, 200), backend.state.requests.map { it.status })
    }

    @Test
    fun upToDateVersionHasNothingToUpdate() = runBlocking {
        checker.checkVersion()
        assertNull(checker.getVersion().value)
    }
}
