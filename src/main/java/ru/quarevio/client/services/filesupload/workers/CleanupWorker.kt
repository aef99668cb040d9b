/*
 * Worker that deletes the temporary files listed as URI strings in its input, running on the IO
 * dispatcher. Its output on success is the same as its input.
 */
package ru.quarevio.client.services.filesupload.workers

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.quarevio.DependencyLocator
import ru.quarevio.FilesUploaderDependencies

class CleanupWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val dependencyLocator = DependencyLocator.from(applicationContext)
        val fileRepository =
            (dependencyLocator.get(FilesUploaderDependencies::class.java) as FilesUploaderDependencies).fileRepository
        // Entries whose parsed URI has no path are dropped; a missing array fails the work, while
        // an empty array gives deleteFiles an empty list.
        val pathsToDelete = inputData.getStringArray("arg_temp_files_uri")?.mapNotNull { uriString ->
            Uri.parse(uriString).path
        } ?: return@withContext Result.failure(inputData)

        fileRepository.deleteFiles(pathsToDelete)

        Result.success(inputData)
    }

    companion object {
    }
}
