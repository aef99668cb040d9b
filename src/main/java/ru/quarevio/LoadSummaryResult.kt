package ru.quarevio

import ru.quarevio.shared.summary.data.FileType
import ru.quarevio.shared.summary.data.Summary

/** A summary with only the files this device holds, and those files to upload once the order exists. */
class LoadSummaryResult(val summary: Summary, val files: List<FileItem>)
