/*
 * Loads a summary from the remote source and trims each file answer down to the files that the
 * file repository reports as downloaded, returning those files alongside the summary. Publishing
 * goes straight to the remote source. File uploads delegate to the wrapped uploader, except
 * uploadFilesByPath, which is overridden to pass null as the key. Private list extensions check
 * whether any content holds a non-empty file answer, and that check chooses between the rewriting
 * path and the pass-through path.
 */
package ru.quarevio.client.features.summary.domain

import ru.quarevio.FileItem
import ru.quarevio.FileRepository
import ru.quarevio.FileUploader
import ru.quarevio.LoadSummaryResult
import ru.quarevio.PublishResult
import ru.quarevio.SummaryInteractor
import ru.quarevio.SummaryRemoteSource
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.shared.summary.data.SummaryBlockAnswer
import ru.quarevio.shared.summary.data.SummaryContent

/**
 * Implements FileUploader through Kotlin delegation, so every FileUploader member other than
 * uploadFilesByPath goes to gateway unchanged.
 */
class SummaryInteractorImpl(
    private val repository: SummaryRemoteSource,
    private val fileRepository: FileRepository,
    private val gateway: FileUploader
) : SummaryInteractor, FileUploader by gateway {

    override suspend fun loadSummary(id: String, isTeacher: Boolean): LoadSummaryResult {
        // The non-null assertion throws NullPointerException if the remote source returns null.
        val summary = repository.loadSummary(id, isTeacher)!!
        // File answers keep only the files known to the file repository; those files are also returned separately
        return if (summary.blocks.any { it.contents.hasFileAnswers() }) {
            // This list is filled as a side effect of the filter below, in block, content, answer
            // and file order; a URL that appears twice is added twice.
            val files = mutableListOf<FileItem>()
            LoadSummaryResult(
                summary = summary.copy(
                    blocks = summary.blocks.map { block ->
                        if (block.contents.hasFileAnswers()) {
                            block.copy(
                                contents = block.contents.map { content ->
                                    if (content.answers.hasFiles()) {
                                        content.copy(
                                            answers = content.answers.map { answer ->
                                                if (answer is SummaryBlockAnswer.FileBlockAnswer) {
                                                    answer.copy(
                                                        files = answer.files.filter { file ->
                                                            if (fileRepository.isDownloaded(file.url)) {
                                                                files += FileItem(
                                                                    file.url,
                                                                    file.fileType
                                                                )
                                                                true
                                                            } else {
                                                                false
                                                            }
                                                        }
                                                    )
                                                } else {
                                                    answer
                                                }
                                            }
                                        )
                                    } else {
                                        content
                                    }
                                }
                            )
                        } else {
                            // Blocks with no non-empty file answer are reused as they are rather
                            // than copied.
                            block
                        }
                    }
                ),
                files = files
            )
        } else {
            // No block has a non-empty file answer, so the summary is returned unchanged and no
            // download check is made.
            LoadSummaryResult(
                summary = summary,
                files = emptyList()
            )
        }
    }

    /**
     * Publishing needs no local processing; the remote source's result is returned directly.
     */
    override suspend fun fetchPublishResult(id: String): PublishResult {
        return repository.publishSummary(id)
    }

    // Forwards without the second argument
    override fun uploadFilesByPath(id: Long, key: String?, files: Map<String, FileType>): String {
        return gateway.uploadFilesByPath(id, null, files)
    }
}

/**
 * True when at least one content in the list has a file answer that holds files.
 */
private fun List<SummaryContent>.hasFileAnswers() = any { it.answers.hasFiles() }

/**
 * File answers with an empty files list do not count, so blocks that hold only those skip the
 * rewriting path.
 */
private fun List<SummaryBlockAnswer>.hasFiles() = any {
    it is SummaryBlockAnswer.FileBlockAnswer && it.files.isNotEmpty()
}
