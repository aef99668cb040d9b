package ru.quarevio.client.repositories.remoteconfig

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.ConfigDefaults
import ru.quarevio.FetchCallback

@RunWith(RobolectricTestRunner::class)
class RemoteConfigDataSourceImplTest {
    @Test
    fun withoutAConfigServerTheValuesComeFromTheDefaults() {
        val config = RemoteConfigDataSourceImpl()
        config.setDefaults(ConfigDefaults(mapOf("force_return_to_old_app" to true, "splash_interval_days" to 3L)))
        val failures = mutableListOf<Exception>()

        config.fetch(object : FetchCallback {
            override fun onSuccess() {}
            override fun onFailure(exception: Exception) {
                failures += exception
            }
        })
        val end = System.currentTimeMillis() + 5_000
        while (failures.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }

        assertEquals(1, failures.size)
        assertTrue(config.getBoolean("force_return_to_old_app"))
        assertEquals(3L, config.getLong("splash_interval_days"))
        assertFalse(config.getBoolean("unknown_flag"))
        assertEquals(0L, config.getLong("unknown_number"))
    }
}
