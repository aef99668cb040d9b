package ru.quarevio.client

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import server.BackendServer

/** Runs the backend stand-in for a test class and points the app from the manifest at it. */
abstract class AppBackendTest {
    protected val backend: BackendServer get() = running

    /** The activities of the test's app that are not destroyed, each with how far it came: created 1, started 2, resumed 3. */
    private val activities = LinkedHashMap<Activity, Int>()

    init {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { activities[activity] = 1 }
            override fun onActivityStarted(activity: Activity) { activities[activity] = 2 }
            override fun onActivityResumed(activity: Activity) { activities[activity] = 3 }
            override fun onActivityPaused(activity: Activity) { activities[activity] = 2 }
            override fun onActivityStopped(activity: Activity) { activities[activity] = 1 }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { activities -= activity }
        })
    }

    /**
     * Ends the screens that the test left open, as leaving the app does, and runs what they had posted: the work
     * bound to them ends with them. An answer to one of their requests that came after the test ran in the next
     * test's set-up, which has no application yet (a dialog made there failed).
     */
    @After
    fun closeTheScreens() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        activities.entries.reversed().forEach { (activity, state) ->
            if (state >= 3) instrumentation.callActivityOnPause(activity)
            if (state >= 2) ReflectionHelpers.callInstanceMethod<Unit>(activity, "performStop", ClassParameter.from(Boolean::class.javaPrimitiveType, true), ClassParameter.from(String::class.java, "test ended"))
            instrumentation.callActivityOnDestroy(activity)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        internal lateinit var running: BackendServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            running = BackendServer.start()
            System.setProperty(MainApplication.BACKEND_PROPERTY, running.url)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            running.stop()
            System.clearProperty(MainApplication.BACKEND_PROPERTY)
        }
    }
}
