package ru.quarevio.client.modules.activities

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import ru.quarevio.CitiesParams

/**
 * Stands in for the app's own AppActivity (src/main/java/.../modules/activities/AppActivity.kt), which stays
 * pending (left-out.txt) until the screens it hosts are in the build: only the start's intents to it, with the
 * real createIntent's parameters. Delete this file when AppActivity enters the build.
 */
class AppActivity : AppCompatActivity() {

    companion object {
        fun createIntent(
            context: Context,
            isForceLogout: Boolean = false,
            citiesParams: CitiesParams? = null,
        ) = Intent(context, AppActivity::class.java).apply {
            putExtra("AppActivity.EXTRA_IS_FORCE_LOGOUT", isForceLogout)
            citiesParams?.let { putExtra("AppActivity.EXTRA_CITIES_PARAMS", it) }
        }
    }
}
