/*
 * An activity that requests the runtime permissions passed in its intent and reports each result
 * to a callback looked up in PermissionRegistry by key. onCreate issues the request, or finishes
 * at once when no permission array was given. onRequestPermissionsResult reports each permission
 * as granted, rationale or denied, then removes the callback and finishes.
 */
package ru.quarevio.permissionchecker

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import ru.quarevio.PermissionRegistry

@TargetApi(value = 23)
class PermissionCheckerActivity : AppCompatActivity() {

    /**
     * Lazy, so the intent is read only when first needed; null when the extra is absent, and then
     * no callback is notified or removed.
     */
    private val callbackKey by lazy {
        intent?.extras?.getString(ARG_CALLBACK_KEY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This window takes no touch events while the permission request is pending.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        intent?.extras?.getStringArray(ARG_PERMISSIONS)
            ?.let { permissions ->
                requestPermissions(permissions, REQUEST_PERMISSION)
            }
            ?: finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_PERMISSION) {
            permissions.forEachIndexed { index, s ->
                val permissionGranted = grantResults[index] == PackageManager.PERMISSION_GRANTED
                // The callback stays registered until every result has been reported.
                callbackKey?.let { key ->
                    val callback = PermissionRegistry.callbacks[key]
                    if (permissionGranted) {
                        callback?.onPermissionGranted(s)
                    }
                    else if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                        callback?.onPermissionRationale(s)
                    }
                    else {
                        callback?.onPermissionDenied(s)
                    }
                }
            }
            callbackKey?.let { PermissionRegistry.callbacks.remove(it) }
            finish()
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

        /** Asks for [permissions]; the answer goes to the callback kept in PermissionRegistry under [callbackKey]. */
        fun createIntent(context: Context, callbackKey: String, permissions: Array<String>): Intent =
            Intent(context, PermissionCheckerActivity::class.java)
                .putExtra(ARG_CALLBACK_KEY, callbackKey)
                .putExtra(ARG_PERMISSIONS, permissions)

        private const val ARG_CALLBACK_KEY = "arg_callback_key"
        private const val ARG_PERMISSIONS = "arg_permissions"

        /**
         * Only results with this request code are handled here; others go to the superclass.
         */
        private const val REQUEST_PERMISSION = 2342

    }
}
