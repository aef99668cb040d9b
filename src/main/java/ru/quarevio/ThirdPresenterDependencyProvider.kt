package ru.quarevio

import javax.inject.Provider

/** The files the flat slide's file questions attach. */
class ThirdPresenterDependencyProvider(private val dependencies: FlatSlideComponentDependencies) : Provider<FileRepository> {
    override fun get(): FileRepository = dependencies.fileRepository()
}
