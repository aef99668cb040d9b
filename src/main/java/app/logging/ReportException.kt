package app.logging

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Logs a handled exception and, where Firebase is set up, sends it to Crashlytics as non-fatal.
 */
fun reportException(context: Context, e: Throwable) {
    Log.e("reportException", e.message, e)
    if (FirebaseApp.getApps(context).isNotEmpty()) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}
