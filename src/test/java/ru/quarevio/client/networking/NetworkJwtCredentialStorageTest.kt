package ru.quarevio.client.networking

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.Credential
import ru.quarevio.shared.network.ExperimentCommand
import ru.quarevio.shared.network.MemoryCredentialStore
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class NetworkJwtCredentialStorageTest {
    private val backend = BackendServer.start()
    private val calls = CopyOnWriteArrayList<String>()
    private val preferences = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("session", Context.MODE_PRIVATE)

    private val session = object : NetworkJwtCredentialStorage.Session {
        override var temporaryToken: String? = "temp-1"
        override var authKey: String? = "key-1"
        override val storage = object : NetworkJwtCredentialStorage.Storage {
            override val preferences = this@NetworkJwtCredentialStorageTest.preferences
        }
        override fun clearCache() { calls += "clearCache" }
        override fun onCredentialsExpired() { calls += "onCredentialsExpired" }
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun aClientWhoseCredentialCanNotBeRenewedIsLoggedOut() = runBlocking {
        preferences.edit().putString("pref_temp_token", "temp-1").commit()
        val memory = MemoryCredentialStore()
        val orders = NetworkJwtCredentialStorage.OrdersCache { calls += "orders.clearCache" }
        val storage = NetworkJwtCredentialStorage(memory, { orders }, session, { NetworkJwtCredentialStorage.ExpireHandler { calls += "notifyExpired" } })
        val network = TestNetwork({ backend.url }, "5.5.0", memory, null, storage)
        // The backend no longer knows this client's token, so it refuses to renew it.
        storage.save(Credential("JWT forgotten", JwtCredentialType.CLIENT))

        network.client.execute(ExperimentCommand(1))

        assertEquals(listOf("orders.clearCache", "clearCache", "onCredentialsExpired", "notifyExpired"), calls)
        assertNull(session.temporaryToken)
        assertNull(session.authKey)
        assertNull(preferences.getString("pref_temp_token", null))
        assertEquals(JwtCredentialType.SESSION, memory.credential?.type)
    }
}
