/*
 * Turns Activity Result permission requests into PermissionListener callbacks for one fragment.
 * Both launchers are registered in the constructor. Each request stores its permission and
 * listener in a pending slot and then launches the system prompt. The matching result callback
 * takes and clears that slot, then reports granted, denied or permanently denied. Permissions
 * already held skip the prompt and grant at once.
 */
package ru.quarevio

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks for a permission on behalf of [fragment]; made before the fragment is created. A denial the system
 * would ask again is a plain denial, any other one a permanent denial.
 */
class FragmentPermissionChecker(private val fragment: Fragment) : PermissionRequester {
    /**
     * Holds one request at a time; a second request before the answer overwrites it.
     */
    private var pending: Pair<String, PermissionListener>? = null

    /**
     * If no request is pending, the result is ignored.
     */
    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val (permission, callback) = pending ?: return@registerForActivityResult
        // Cleared before the listener runs, so a listener that asks again starts from an empty
        // slot.
        pending = null
        when {
            granted -> callback.onGranted()
            fragment.shouldShowRequestPermissionRationale(permission) -> callback.onDenied()
            else -> callback.onPermanentlyDenied()
        }
    }

    private var pendingAll: Pair<Array<String>, PermissionListener>? = null

    private val allLauncher = fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        val (permissions, callback) = pendingAll ?: return@registerForActivityResult
        pendingAll = null
        // A permission counts as denied only when the result lacks a true grant and it is not held
        // now. For example, with CAMERA answered false and LOCATION granted earlier, denied is
        // just CAMERA.
        val denied = permissions.filter { grants[it] != true && !isGranted(it) }
        when {
            denied.isEmpty() -> callback.onGranted()
            // One denied permission that the system would still prompt for makes the whole request
            // a plain denial. The denial is permanent only when every denied one is past
            // prompting.
            denied.any(fragment::shouldShowRequestPermissionRationale) -> callback.onDenied()
            else -> callback.onPermanentlyDenied()
        }
    }

    /** All of [permissions] granted is a grant; a denial as for one permission. */
    override fun requestPermissions(permissions: Array<String>, callback: PermissionListener) {
        // Returns at once when all are held, so nothing is stored or launched. An empty array also
        // grants immediately, because all() is true for it.
        if (permissions.all(::isGranted)) return callback.onGranted()
        pendingAll = permissions to callback
        allLauncher.launch(permissions)
    }

    /**
     * Delegates to openAppSettings.
     */
    override fun openSettings() = openAppSettings()

    override fun requestPermission(permission: String, callback: PermissionListener) {
        // An already held permission grants without a prompt and leaves pending untouched.
        if (isGranted(permission)) return callback.onGranted()
        pending = permission to callback
        launcher.launch(permission)
    }

    override fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    override fun openAppSettings() {
        val context = fragment.requireContext()
        // Opens the system details page for this app's package, built as a package: URI from the
        // context's package name.
        fragment.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        )
    }
}
