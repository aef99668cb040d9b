package ru.quarevio

import javax.inject.Provider

/** The app's file uploads, from the chat screen's host. */
class FileRepositoryProvider(private val dependencies: ChatDependencies) : Provider<FileUploader> {
    override fun get(): FileUploader = dependencies.fileUploader()
}
