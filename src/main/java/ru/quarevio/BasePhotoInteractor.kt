package ru.quarevio

import android.Manifest
import android.content.ContentResolver
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import ru.quarevio.android.wizardold.slide.basephoto.data.FileStoragePermissionStatus

/** The base of the old wizard's photo-slide interactors: the listener it reports to and where photos are read from. */
abstract class BasePhotoInteractor<L>(
    protected val listenerProvider: ViewProvider<L>,
    protected val resolver: ContentResolver,
) : PhotoHelper {

    /** Photos are read with the storage permission; once refused, the slide explains before it asks again. */
    override fun getPermissionResult(activity: FragmentActivity) = when {
        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ->
            FileStoragePermissionStatus.GRANTED
        activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ->
            FileStoragePermissionStatus.REQUEST_WITH_CUSTOM_DIALOG
        else -> FileStoragePermissionStatus.REQUEST_WITH_SYSTEM_DIALOG
    }
}
