package ru.quarevio

import android.content.Context
import android.content.Intent
import ru.quarevio.client.modules.activities.AppActivity

/** The intent that opens the native app's main screen, AppActivity, with [params]. */
class MainActivityIntentBuilder(private val params: MainActivityParams) {
    fun toIntent(context: Context): Intent = AppActivity.createIntent(context).putExtra(
        "AppActivity.EXTRA_MODULE_CONTEXT",
        AppModuleContext(params.profileOrderInfo, params.openingSource, isForceLogout = false, citiesParams = null),
    )
}
