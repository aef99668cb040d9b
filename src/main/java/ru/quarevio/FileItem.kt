package ru.quarevio

import ru.quarevio.shared.summary.data.FileType
import ru.quarevio.shared.summary.data.Summary

/**
 * Pairs a file's URI string with its type; equality compares both.
 */
data class FileItem(val uri: String, val type: FileType)
