package ru.quarevio

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import ru.quarevio.android.wizardold.slide.basephoto.data.FileStoragePermissionStatus

/** A photo slide's access to photos: where a camera shot goes, and whether photos may be read. */
interface PhotoHelper : ResponseMapper {
    fun createCameraUri(): Uri?
    fun getPermissionResult(activity: FragmentActivity): FileStoragePermissionStatus
}
