/*
 * Asks for a runtime permission by starting PermissionCheckerActivity and passes the result to the
 * caller's listener through PermissionRegistry. Each request stores its callback under a fresh
 * UUID key, so concurrent requests don't share one.
 */
package ru.quarevio.permissionchecker

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import java.util.UUID
import ru.quarevio.PermissionListener
import ru.quarevio.PermissionChecker
import ru.quarevio.PermissionRegistry
import ru.quarevio.PermissionResultCallback

/**
 * Asks for a runtime permission through [PermissionCheckerActivity] and hands its answer on: a
 * denial the system may ask again about is a plain denial, any other is permanent.
 */
class PermissionCheckerImpl(private val context: Context) : PermissionChecker {

    override fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    override fun requestPermission(permission: String, callback: PermissionListener) {
        // If the permission is already granted, the listener hears onGranted at once, and no
        // activity or registry entry is created.
        if (isGranted(permission)) return callback.onGranted()
        val key = UUID.randomUUID().toString()
        // The key sent with the intent ties this callback to the launched activity through the
        // shared registry.
        PermissionRegistry.callbacks[key] = object : PermissionResultCallback {
            override fun onPermissionGranted(permission: String) = callback.onGranted()

            override fun onPermissionRationale(permission: String) = callback.onDenied()

            override fun onPermissionDenied(permission: String) = callback.onPermanentlyDenied()
        }
        // NEW_TASK is required because the context may not be an Activity.
        context.startActivity(
            PermissionCheckerActivity.createIntent(context, key, arrayOf(permission)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun openAppSettings() {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
