package ru.quarevio.client.features.paywalltimeslots.domain

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.Credential
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.components.network.onMainLooper
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.OrderRecord
import server.presets

/** Booking a preset for a free time through the orders repository, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaywallTimeSlotsInteractorImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val interactor = PaywallTimeSlotsInteractorImpl(
        OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client)),
        network.client,
    )
    private val offer = backend.state.presets.offer(51, "p7", "Tutor", price = 1900)

    init {
        backend.state.data.orders.orders[51] = OrderRecord(51, "9")
        offer.slots["2026-12-22"] = listOf("10:00", "12:30")
        network.credentials.save(Credential("JWT ${backend.state.issueToken("CLIENT", "9").token}", JwtCredentialType.CLIENT))
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun aTimeTheServerHasNotFreeIsRefusedAndAFreeOneIsBookedUnpaid() {
        assertEquals("p7", onMainLooper { interactor.loadPreset(51) }?.presetId)
        assertEquals(listOf("10:00", "12:30"), onMainLooper { interactor.loadTimeSlots(51, "2026-12-22") }.map { it.time })

        try {
            onMainLooper { interactor.sendPresetOrder(51, "p7", "2026-12-22", "11:00") }
            fail("a time that is not free is refused")
        } catch (e: Exception) {
            assertNull(offer.chosen)
        }

        val booked = onMainLooper { interactor.sendPresetOrder(51, "p7", "2026-12-22", "12:30") }
        assertFalse(booked.isPaid)
        assertFalse(booked.isCompleted)
        assertEquals("2026-12-22" to "12:30", offer.chosen)

        backend.state.presets.markPaid(51)
        assertTrue(onMainLooper { interactor.sendPresetOrder(51, "p7", "2026-12-22", "10:00") }.isCompleted)
    }
}
