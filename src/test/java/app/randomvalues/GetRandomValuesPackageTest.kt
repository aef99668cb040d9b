package app.randomvalues

import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.linusu.RNGetRandomValuesModule
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GetRandomValuesPackageTest {
    private val context = ReactApplicationContext(ApplicationProvider.getApplicationContext())

    @Test
    fun registersOneModuleThatGivesRandomBytesAndNoViews() {
        val pkg = GetRandomValuesPackage()
        val modules = pkg.createNativeModules(context)
        assertEquals(listOf("RNGetRandomValues"), modules.map { it.name })
        assertTrue(pkg.createViewManagers(context).isEmpty())

        val module = modules.single() as RNGetRandomValuesModule
        val first = Base64.decode(module.getRandomBase64(32), Base64.NO_WRAP)
        val second = Base64.decode(module.getRandomBase64(32), Base64.NO_WRAP)
        assertEquals(32, first.size)
        assertFalse(first.contentEquals(second))
    }
}
