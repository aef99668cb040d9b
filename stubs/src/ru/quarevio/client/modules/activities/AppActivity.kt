package ru.quarevio.client.modules.activities

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import ru.quarevio.AppActivityParams

/**
 * Stands in for the app's own AppActivity (src/main/java/.../modules/activities/AppActivity.kt), which stays
 * pending (left-out.txt) until the screens it hosts are in the build: only the start's intents to it. Delete this
 * file when AppActivity enters the build.
 */
class AppActivity : AppCompatActivity() {

    companion object {
        fun createIntent(
            context: Context,
            isNeedShowLoginFirst: Boolean = false,
            params: AppActivityParams? = null,
        ) = Intent(context, AppActivity::class.java).apply {
            putExtra("AppActivity.EXTRA_NEED_SHOW_LOGIN_FIRST", isNeedShowLoginFirst)
            params?.let { putExtra("AppActivity.EXTRA_PARAMS", it) }
        }
    }
}
