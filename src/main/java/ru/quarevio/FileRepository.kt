package ru.quarevio

/** The files the client attached on this device. */
interface FileRepository {
    fun isDownloaded(url: String): Boolean
}
