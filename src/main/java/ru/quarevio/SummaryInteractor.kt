package ru.quarevio

import ru.quarevio.client.services.filesupload.data.FileType

/** The order summary before publishing: load it, publish it, upload its files to the new order. */
interface SummaryInteractor : FileUploader {
    suspend fun loadSummary(id: String, isTeacher: Boolean): LoadSummaryResult

    suspend fun fetchPublishResult(id: String): PublishResult

    override fun uploadFilesByPath(id: Long, key: String?, files: Map<String, FileType>): String
}
