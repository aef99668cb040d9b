package ru.quarevio.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import ru.quarevio.ForceLoginFragment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.activities.askPin
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import server.MAPKIT_SEARCH_PATH
import java.io.File

/**
 * The start (README): runs the backend stand-in, then under Robolectric creates the Application that the manifest
 * names, launches the manifest's launcher activity and prints the visible text of the resumed screen; where that is
 * the sign-in intro, signs in by phone as a user would and prints home's text. Saves a screenshot of the last screen
 * as target/start.png. A runner, not a test: surefire does not pick it up.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        // The run starts the backend stand-in beside the app (AppBackendTest), where it reads the SMS it sends.
        val result = JUnitCore.runClasses(StartRun::class.java)
        result.failures.forEach { println("start: failed: ${it.exception}"); it.exception.printStackTrace() }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun : AppBackendTest() {
    @Test
    fun start() {
        println("start: backend stand-in at ${backend.url}")
        // MapKit's search stand-in asks the backend stand-in's geocoder.
        System.setProperty("yandex.mapkit.search", backend.url + MAPKIT_SEARCH_PATH)
        val app = RuntimeEnvironment.getApplication()
        println("start: application ${app.javaClass.name}")
        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
        ).firstOrNull()?.activityInfo?.name
        if (launcher == null) {
            println("start: the manifest names no launcher activity yet: SplashActivity and the screens are not in the build (left-out.txt)")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>).setup().get()
        println("start: resumed ${activity.javaClass.name}")
        // The start-up runs its checks on the backend, then shows a dialog or opens the next screen.
        val end = System.currentTimeMillis() + 10_000
        var dialog: android.app.Dialog? = null
        var next: Intent? = null
        while (dialog == null && next == null && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity()
            Thread.sleep(20)
        }
        // The city-by-address popup (the stand-in does not place a local address): its text is printed and the
        // user's answer is its primary action, taking the city offered, after which the start goes on.
        dialog?.window?.decorView?.findViewWithTag<View>("geo_by_ip_primary_action")?.let { primary ->
            visibleText(dialog!!.window!!.decorView).forEach { println("start: dialog: $it") }
            primary.performClick()
            dialog = null
            while (next == null && System.currentTimeMillis() < end + 10_000) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
                next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity()
                Thread.sleep(20)
            }
        }
        next?.let { println("start: opens ${it.component?.className}") }
        // The screen the start-up opens is launched in turn, and given the time to load its content.
        val shown = next?.component?.let { component ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, next).setup().get().also {
                println("start: resumed ${it.javaClass.name}")
                settle()
            }
        } ?: activity
        var root = dialog?.window?.decorView ?: shown.window.decorView
        visibleText(root).forEach { println("start: text: $it") }
        // A client not signed in sees the intro: the user signs in by phone there, with the code of the SMS the
        // backend sends, and comes to home.
        if (shown is AppActivity && shown.currentFragment is ForceLoginFragment) {
            shown.findViewById<View>(R.id.force_login_phone).performClick()
            idle()
            shown.findViewById<View>(R.id.login_chooser_phone_button).performClick()
            idle()
            println("start: signs in by phone $PHONE")
            askPin(shown, PHONE).setText(backend.state.accounts.sms.last { it.phone == PHONE.filter(Char::isDigit) }.pin)
            waitFor { shown.currentFragment as? MainFragment }
            settle()
            println("start: home")
            root = shown.window.decorView
            visibleText(root).forEach { println("start: text: $it") }
        }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: screenshot target/start.png")
    }

    private companion object {
        const val PHONE = "+7 900 123-45-67"
    }

    /** Gives the screen the time to load its content. */
    private fun settle() {
        val loaded = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < loaded) {
            idle()
            Thread.sleep(50)
        }
    }

    private fun visibleText(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }
}
