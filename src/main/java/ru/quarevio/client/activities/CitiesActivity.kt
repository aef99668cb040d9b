/*
 * Hosts the city selection screen. The launching intent must carry a CityPreferences argument:
 * onCreate passes it to a CitiesFragment, and trackCitiesScreen reports its fromSection. The
 * navigation callbacks open the main or login screen with the launching intent's extras and data.
 * They then finish this activity, so it does not stay in the back stack.
 */
package ru.quarevio.client.activities

import android.os.Bundle
import ru.quarevio.ArgumentUtils
import ru.quarevio.BaseActivity
import ru.quarevio.CitiesComponent
import ru.quarevio.CityPreferences
import ru.quarevio.MainActivityIntentBuilder
import ru.quarevio.MainActivityParams
import ru.quarevio.client.MainApplication as App
import ru.quarevio.ErrorLogger
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.LoginActivity
import ru.quarevio.client.modules.cities.presentation.view.CitiesFragment

class CitiesActivity : BaseActivity(), CitiesComponent {
    override fun getContainerId(): Int =
        R.id.root_container

    override fun openMainActivity() {
        val intent = MainActivityIntentBuilder(MainActivityParams(null, null)).toIntent(this)
        // Copying both extras and data forwards whatever the launching intent carried, including
        // its data URI, to the main screen.
        intent.putExtras(getIntent())
        intent.setData(getIntent().getData())
        startActivity(intent)
        finish()
    }

    override fun closeScreen() {
        finish()
    }

    override fun openLoginActivity() {
        val intent = LoginActivity.newIntent(this, false)
        intent.putExtras(getIntent())
        intent.setData(getIntent().getData())
        startActivity(intent)
        finish()
    }

    override fun logError(e: Throwable) {
        ErrorLogger.log(e)
    }

    override fun trackCitiesScreen() {
        // A missing argument here only skips tracking, while onCreate throws for the same case.
        val params = ArgumentUtils.getArgument<CityPreferences>(this) ?: return
        (applicationContext as App).appComponent.analyticsTracker().track(ClickhouseEvent.CitySelectorShown(params.fromSection))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        setTitle(R.string.cities_toolbar_title)
        val ua = ArgumentUtils.getArgument<CityPreferences>(this)
                ?: throw IllegalStateException("For launch CitiesActivity you must have CitiesContext")
        // A new fragment is created only when there is no saved state. After recreation the
        // fragment manager is left to restore the earlier one.
        if (savedInstanceState == null) {
            val fragment = CitiesFragment()
            ArgumentUtils.putArgument(fragment, ua)
            showFragment(fragment)
        }
    }

    companion object
}
