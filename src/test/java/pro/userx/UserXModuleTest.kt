/*
 * Registers a UIManagerModule that knows one view under React tag 7, creates UserXModule through
 * UserXPackage, and checks that hiding and showing by tag toggles UserX's sensitive mark on that
 * view, while tag 99, which has no view, causes no failure.
 */
package pro.userx

import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.UIManagerModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserXModuleTest {
    @Test
    fun viewsAreMaskedAndUnmaskedByTheirReactTagAndAnUnknownTagIsIgnored() {
        val context = ReactApplicationContext(ApplicationProvider.getApplicationContext())
        val uiManager = UIManagerModule().also { context.registerNativeModule(UIManagerModule::class.java, it) }
        // The view is registered under tag 7, which the module calls use.
        val card = View(context).also { uiManager.nativeViewHierarchyManager.addView(7, it) }
        // single() also checks that the package creates exactly one native module.
        val module = UserXPackage().createNativeModules(context).single() as UserXModule
        assertEquals("UserX", module.name)

        module.hideSensitiveView(7)
        // No view has tag 99, and this call must not throw.
        module.hideSensitiveView(99)
        // The mark is only in place after queued main-looper tasks run, so the test idles before
        // checking.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(UserX.isSensitive(card))

        module.showSensitiveView(7)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(UserX.isSensitive(card))
    }
}
