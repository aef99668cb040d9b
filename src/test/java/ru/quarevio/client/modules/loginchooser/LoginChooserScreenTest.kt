package ru.quarevio.client.modules.loginchooser

import ru.quarevio.client.AppSocialAvailability
import ru.quarevio.FeatureConfig
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorHandler
import ru.quarevio.LoginChooserRouter
import ru.quarevio.client.R
import ru.quarevio.client.modules.loginchooser.presentation.LoginChooserPresenter
import ru.quarevio.client.modules.loginchooser.view.LoginChooserFragment
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

@RunWith(RobolectricTestRunner::class)
class LoginChooserScreenTest {
    private val opened = mutableListOf<Any>()
    private val events = mutableListOf<String>()

    /** Facebook is offered by the flag that says its SDK is set up; Google where Play services run (not on this test device). */
    private fun open(facebook: Boolean): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.getSharedPreferences("flags", Context.MODE_PRIVATE).edit().putBoolean("facebook_sdk_initialize", facebook).commit()
        val fragment = LoginChooserFragment()
        fragment.chooserPresenter = LoginChooserPresenter(
            fragment,
            object : LoginChooserRouter {
                override fun openAuthStrategy(type: AuthStrategyType) {
                    opened += type
                }
                override fun close() {
                    opened += "closed"
                }
            },
            AppSocialAvailability(host, FeatureConfig(host)),
            object : AnalyticsTracker {
                override fun track(event: ClickhouseEvent) {
                    events += event.eventName
                }
            },
            ErrorHandler { throw it }
        )
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    @Test
    fun eachButtonOpensItsLoginAndTheCrossCloses() {
        val host = open(facebook = true)
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.login_chooser_facebook_button).visibility)
        listOf(R.id.login_chooser_phone_button, R.id.login_chooser_vk_button, R.id.login_chooser_facebook_button,
            R.id.login_chooser_google_button, R.id.toolbar_right_button)
            .forEach { host.findViewById<View>(it).performClick() }

        assertEquals(listOf(AuthStrategyType.PHONE, AuthStrategyType.VK, AuthStrategyType.FB, AuthStrategyType.GOOGLE, "closed"), opened)
        assertEquals(events.first(), ClickhouseEvent.PageMyProfileLoginShownEvent().eventName)
        assertEquals(4, events.count { it == events[1] })
    }

    @Test
    fun facebookAndGoogleAreGoneWhereTheyAreNotAvailable() {
        val host = open(facebook = false)
        assertEquals(View.GONE, host.findViewById<View>(R.id.login_chooser_facebook_button).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.login_chooser_google_button).visibility)
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.login_chooser_vk_button).visibility)
    }
}
