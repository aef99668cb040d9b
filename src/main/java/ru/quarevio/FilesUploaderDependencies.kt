package ru.quarevio

/** What the upload workers take from the Application (DependencyLocator). */
class FilesUploaderDependencies(
    val uploader: BotoUploader,
    val fileRepository: FileRepository,
    val errorHandler: ErrorHandler,
)
