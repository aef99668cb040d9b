package ru.quarevio

import java.io.File
import java.util.concurrent.Callable
import ru.quarevio.client.service.UploadPhotoService

/** Deletes the resized and rotated copies the upload service made. */
class CleanupCallable(private val service: UploadPhotoService) : Callable<Int> {
    override fun call(): Int {
        val paths = service.tempFiles.toList()
        service.tempFiles.removeAll(paths)
        return paths.count { File(it).delete() }
    }
}
