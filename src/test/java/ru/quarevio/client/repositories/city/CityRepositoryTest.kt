/*
 * Checks that GetGeoByIpCommand, sent through the test network's client, returns the city the
 * backend has recorded for the caller's IP address.
 */
package ru.quarevio.client.repositories.city

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.quarevio.client.repositories.city.remote.commands.GetGeoByIpCommand
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.GeoIpRecord

class CityRepositoryTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client

    @After
    fun stop() = backend.stop()

    @Test
    fun geoByIpGivesTheCityOfTheCallersAddressWithItsRegion() = runBlocking {
        backend.state.data.cities.geoByIp["127.0.0.1"] = GeoIpRecord("KZ", "Алматы", "3")

        // The !! makes the test fail if the response carries no data.
        val result = client.execute(GetGeoByIpCommand()).data!!

        assertEquals("3", result.city?.id)
        assertEquals("Алматы", result.city?.regionName)
        assertEquals("+77270000000", result.callCenter?.callValue)
        // With a matching record, the default city is not used.
        assertEquals(false, result.usedDefaultGity)
    }
}
