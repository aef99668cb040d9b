/*
 * Starts the app's real launcher activity against the fake backend and follows each startup
 * branch. The branches are a forced update dialog, a city saved from the IP lookup, an optional
 * update offered only once, a declined city-change popup that stays quiet next time, and a release
 * case that opens MainActivity. resetBackend puts versions and geo records back to neutral before
 * each test. launch finds the launcher through the package manager, and waitFor polls the main
 * looper for up to ten seconds. Comparing ShadowDialog.getLatestDialog before and after a relaunch
 * proves that no new dialog was shown.
 */
package ru.quarevio.client.activities.splash

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.AlertDialogFragment
import ru.quarevio.AppModuleContext
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainActivity
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import server.GeoIpRecord
import splash.Ids
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppBackendTest() {

    @Before
    fun resetBackend() {
        // Min and latest versions of "0" mean no update prompt unless a test raises them. Clearing
        // geoByIp means the lookup finds nothing unless a test adds a record.
        backend.settings.minVersion = "0"
        backend.settings.latestVersion = "0"
        backend.state.data.cities.geoByIp.clear()
    }

    @Test
    fun launcherStopsAtTheForcedUpdateDialog() {
        // Raising minVersion above the installed version makes the update mandatory.
        backend.settings.minVersion = "99.0"
        backend.settings.latestVersion = "99.0"

        val splash = launch()
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

        assertEquals("Update required", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        // The dialog cannot be cancelled, the splash does not finish and nothing else is started,
        // so startup stops at the dialog.
        assertFalse(shadowOf(dialog).isCancelable)
        assertFalse(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun cityFoundByIpIsSavedThenAppOpens() {
        // The record matches the loopback address the app calls from. Its region is Ленинградская
        // область, and the assertion below expects the stored city to mention Санкт-Петербург.
        backend.state.data.cities.geoByIp["127.0.0.1"] = GeoIpRecord("RU", "Ленинградская область", "2")

        val splash = launch()
        val next = waitFor { shadowOf(splash).nextStartedActivity }

        assertEquals(AppActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        // The city is stored as a string under key "city" in the "city" preferences file; mode 0
        // is MODE_PRIVATE.
        val saved = RuntimeEnvironment.getApplication().getSharedPreferences("city", 0).getString("city", null)
        assertNotNull(saved)
        // Passing saved as the message prints the stored value if the check fails.
        assertTrue(saved, saved!!.contains("Санкт-Петербург"))
    }

    @Test
    fun skippableUpdateIsOfferedOnceADay() {
        // Only latestVersion is raised, so the update is offered but not forced.
        backend.settings.latestVersion = "99.0"
        backend.state.data.cities.geoByIp["127.0.0.1"] = GeoIpRecord("RU", "Москва", "1")

        val first = launch()
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } as AlertDialog
        assertEquals("Update available", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The negative button skips the update, after which startup goes on to AppActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val next = waitFor { shadowOf(first).nextStartedActivity }
        assertEquals(AppActivity::class.java.name, next.component?.className)
        // The app that opens does not offer the skipped version again.
        assertTrue(AppActivityDriver.open(next).supportFragmentManager.fragments.none { it is AlertDialogFragment })
        // This dialog is remembered so the second launch can be shown to add none.
        val latest = ShadowDialog.getLatestDialog()

        val again = launch()
        assertEquals(AppActivity::class.java.name, waitFor { shadowOf(again).nextStartedActivity }.component?.className)
        assertEquals(latest, ShadowDialog.getLatestDialog())
    }

    @Test
    fun declinedCityPopupStaysQuietOnTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so Москва is already stored when the launcher reads it. The
        // IP meanwhile points to another region, which brings up the change-city popup.
        app.getSharedPreferences("city", 0).edit().putString("city", """{"id":"1","name":"Москва"}""").commit()
        backend.state.data.cities.geoByIp["127.0.0.1"] = GeoIpRecord("RU", "Ленинградская область", "2")

        val first = launch()
        val popup = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertNotNull(popup.window!!.decorView.findViewWithTag<View>("change_geo_secondary_action"))
        // The popup's secondary action is found by its view tag and tapped to decline the change.
        popup.window!!.decorView.findViewWithTag<View>("change_geo_secondary_action").performClick()
        val start = waitFor { shadowOf(first).nextStartedActivity }
        assertEquals(AppActivity::class.java.name, start.component?.className)
        // AppActivity still receives a module context that carries cities params.
        assertNotNull(start.getParcelableExtra<AppModuleContext>("AppActivity.EXTRA_MODULE_CONTEXT")?.citiesParams)

        val again = launch()
        assertEquals(AppActivity::class.java.name, waitFor { shadowOf(again).nextStartedActivity }.component?.className)
        // The latest dialog is still the first popup and Москва is still stored, so declining was
        // remembered.
        assertEquals(popup, ShadowDialog.getLatestDialog())
        assertTrue(app.getSharedPreferences("city", 0).getString("city", null)!!.contains("Москва"))
    }

    @Test
    fun releaseTestCaseTwoOpensTheNewApp() {
        val app = RuntimeEnvironment.getApplication()
        // Issues a token from the fake backend for user 42 as CLIENT and stores it along with the
        // session user id and the new_app_enabled flag. releaseCases then puts user 42 in case 2,
        // which the test expects to route to MainActivity.
        val token = backend.state.issueToken("CLIENT", "42").token
        app.getSharedPreferences("credentials", 0).edit().putString("token", token).putString("type", "CLIENT").commit()
        app.getSharedPreferences("session", 0).edit().putInt("user_id", 42).commit()
        app.getSharedPreferences("settings", 0).edit().putString("new_app_enabled", "true").commit()
        backend.state.data.accounts.releaseCases["42"] = 2

        val splash = launch()
        val next = waitFor { shadowOf(splash).nextStartedActivity }

        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        // The shell shows its splash once, and not again within three days.
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // Setting up MainActivity shows its splash dialog, which becomes the latest dialog.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val animation = dialog.findViewById<LottieAnimationView>(Ids.animationView)!!
        // Each pass advances the looper clock by 200 ms so the animation plays. The pass returns a
        // non-null value only once the dialog has closed, which ends the wait.
        waitFor {
            // Robolectric never tells the dialog's views that its window became visible.
            animation.drawable?.takeUnless { it.isVisible }?.setVisible(true, false)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            true.takeUnless { dialog.isShowing }
        }
        // A second MainActivity set up from the same intent must not create a new splash, so the
        // latest dialog stays the same instance.
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    /**
     * Asks the package manager for MAIN/LAUNCHER activities in the app's own package and loads
     * that class by name, so the test follows the manifest. single throws if the manifest declares
     * no launcher or more than one.
     */
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
        ).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>).setup().get()
    }

    /**
     * Polls read until it returns non-null, idling the main looper on each pass and sleeping 20 ms
     * so background work can move. Example: a read that stays null for about 500 passes exhausts
     * the ten seconds and throws AssertionError, which fails the test instead of hanging it.
     */
    private fun <T> waitFor(read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came in time")
    }
}
