package splash

import android.app.Activity
import android.os.Looper
import expo.modules.kotlin.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenModuleTest {
    private class Recorder : Promise {
        var resolved = false
        override fun resolve(value: Any?) {
            resolved = true
        }

        override fun reject(code: String, message: String?, cause: Throwable?) {}
    }

    @Test
    fun hideWaitsForTheAnimationAndTheSplashIsNotShownAgainWithinThreeDays() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val module = SplashScreenModule().apply { appContext.currentActivity = activity }
        val definition = module.definition()
        assertEquals("RNProfiXLottieSplashScreenModule", definition.name)

        SplashScreenManager.showIfNeeded(activity)
        val splash = ShadowDialog.getLatestDialog()
        assertTrue(splash.isShowing)

        val hidden = Recorder().also { definition.callAsync("hideAnimationWhenFinished", it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(hidden.resolved)

        val animation = splash.findViewById<com.airbnb.lottie.LottieAnimationView>(Ids.animationView)!!
        val deadline = System.currentTimeMillis() + 10_000
        while (!hidden.resolved && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // Robolectric never tells the dialog's views that its window became visible; do it
            // here once the animation has loaded.
            animation.drawable?.takeUnless { it.isVisible }?.setVisible(true, false)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        assertTrue(hidden.resolved)
        assertFalse(splash.isShowing)

        SplashScreenManager.showIfNeeded(activity)
        assertTrue(ShadowDialog.getLatestDialog() === splash)
        val atOnce = Recorder().also { definition.callAsync("hideAnimationWhenFinished", it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(atOnce.resolved)
    }
}
