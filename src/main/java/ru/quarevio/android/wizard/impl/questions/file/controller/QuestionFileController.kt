/*
 * Manages the answers to a file or photo question: it turns picker results into file answers and
 * enforces a per-file size limit, a total size limit and a count limit. Events arrive through
 * bindEvent, which opens a picker, opens a file, removes or replaces answers, or passes chosen
 * URLs to processFilesChosen. Each new URL goes through checkFileAndBuildAnswer, which reads its
 * info from fileLoader and reports any limit failure to both fileListener and onError. The
 * totalFilesSize field holds the summed sizes of the current answers, and adds, replacements,
 * removals and restores update it. restoreState removes unreadable files once, and saveState keeps
 * the flag that records this across recreation.
 */
package ru.quarevio.android.wizard.impl.questions.file.controller

import android.os.Parcelable
import kotlin.math.ceil
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizard.api.objects.WizardFileType
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

internal class QuestionFileController(
    private val stateHolder: ru.quarevio.SlideState,
    private val view: ru.quarevio.PickerHelper,
    scope: kotlinx.coroutines.CoroutineScope,
    private val fileListener: ru.quarevio.WizardCallback?,
    private val answerEditor: ru.quarevio.AnswerEditor,
    private val fileLoader: ru.quarevio.FileRepository,
    private val stringProvider: ru.quarevio.ResourceProvider,
    private val validator: ru.quarevio.ErrorReporter
) : BaseQuestionController<
        Question.PhotoQuestion,
        Answer.FileAnswer,
        ru.quarevio.QuestionFileEvent,
        >(scope) {

    /**
     * Set after the first restore so that the removal of unreadable answers in restoreState is not
     * repeated; saveState carries it through QuestionFileState.
     */
    private var filesChecked = false

    /**
     * Running sum of the answers' sizes in megabytes, compared against maxFilesSizeMb before each
     * new file is accepted.
     */
    private var totalFilesSize = 0.0

    /**
     * Single arity limits a pick to one file, and a new file then replaces the current answer
     * instead of being added to it.
     */
    val isSingleArity: Boolean
        get() = getQuestion().arity == Arity.SINGLE

    override fun getErrorReporter() = validator

    override fun getView() = view

    override fun getConfig() = stateHolder

    override fun getAnswerMapper() = ru.quarevio.FileAnswerMapper

    override fun isErrorEnabled() = true

    fun isAutoNextEnabled(): Boolean = false

    override fun restoreState(state: Parcelable?) {
        // A missing or foreign state object keeps the current flag value.
        filesChecked = (state as? QuestionFileState)?.isFilesChecked ?: filesChecked
        // The view check runs only once, and only when answers exist; the size total is rebuilt on every restore.
        if (!filesChecked && answers.isNotEmpty()) {
            // Drops answers whose file info comes back null for their URL and image/document type.
            answers.removeAll { fileLoader.getFileInfo(it.url, it.fileType == WizardFileType.IMAGE) == null }
        }

        // Files whose info can no longer be read are left out of the total
        totalFilesSize = answers
            .map { it as Answer.FileAnswer }
            .mapNotNull { fileLoader.getFileInfo(it.url, it.fileType == WizardFileType.IMAGE)?.sizeMb }
            .sum()

        // Set even when there were no answers, so later restores skip the removal step.
        filesChecked = true
    }

    /**
     * Only the flag is saved, because the size total is recomputed from the answers on restore.
     */
    override fun saveState(): QuestionFileState {
        return QuestionFileState(filesChecked)
    }

    override fun bindEvent(event: ru.quarevio.QuestionFileEvent) {
        // Documents take precedence: if they are allowed, the file picker is used even when images
        // are allowed too.
        val defaultType = WizardFileType.DOCUMENT

        when (event) {
            is ru.quarevio.QuestionFileEvent.OpenFile -> {
                fileListener?.onOpenFile(event.url, getSettings())
            }
            is ru.quarevio.QuestionFileEvent.AddClick -> {
                val allowedTypes = getQuestion().fileTypes
                // Multi-selection is requested only when arity is not single; otherwise the image
                // picker is opened without format filtering.
                if (defaultType in allowedTypes)
                    answerEditor.openFilePicker(getQuestion().id, getQuestion().allowedFormats, !isSingleArity)
                else
                    answerEditor.openImagePicker(getQuestion().id, !isSingleArity)
            }
            is ru.quarevio.QuestionFileEvent.Reset -> TODO()
            is ru.quarevio.QuestionFileEvent.ImagesChosen -> processFilesChosen(event.urls, WizardFileType.IMAGE)
            is ru.quarevio.QuestionFileEvent.FileRemoved -> {
                // The total is rebuilt from the remaining answers rather than reduced by the
                // removed file's size.
                removeAnswer { (it as Answer.FileAnswer).url == event.url }
                totalFilesSize = answers
                    .map { it as Answer.FileAnswer }
                    .mapNotNull { fileLoader.getFileInfo(it.url, it.fileType == WizardFileType.IMAGE)?.sizeMb }
                    .sum()
                view.onAnswerChanged()
            }
            is ru.quarevio.QuestionFileEvent.AnswersSet -> if (event.answers != answers) {
                // Answers are replaced and the view notified only when the incoming list differs
                // from the current one.
                setAnswers(event.answers)
                view.onAnswerChanged()
            }
            is ru.quarevio.QuestionFileEvent.DocumentsChosen -> processFilesChosen(event.urls, defaultType)
        }
    }

    /**
     * Handles picked URLs in order, stopping at the count limit or, for single arity, after the
     * first URL. Duplicates raise one "already attached" error per call, and new files are
     * validated and then added or, for single arity, used as the replacement answer. Example:
     * maxFilesCount 3, two existing answers, three new URLs: the first is added, the loop stops at
     * the second, and the max-count error is reported once.
     */
    private fun processFilesChosen(urls: List<String>, type: WizardFileType) {
        val initialAnswers = answers.toList()
        // Deferred until after the loop so the max-count error is reported at most once per call.
        var photoMaxCountAchieved = false
        // Limits the duplicate error to one report per call, however many duplicates were picked.
        var alreadyAttachedShown = false

        for ((index, url) in urls.withIndex()) {
            // Checked before each URL, so a batch can be accepted partly, up to maxFilesCount.
            if (answers.size >= getQuestion().maxFilesCount) {
                photoMaxCountAchieved = true
                break
            }
            // Only the first URL counts for single arity, and any extra URL raises the max-count
            // error.
            if (isSingleArity && index >= 1) {
                photoMaxCountAchieved = true
                break
            }
            // Duplicates are detected by URL alone, regardless of file type.
            val alreadyChosen = isAnswersContains { (it as Answer.FileAnswer).url == url }

            when {
                // Later duplicates in the same call match no branch and are skipped silently.
                alreadyChosen && !alreadyAttachedShown -> {
                    alreadyAttachedShown = true
                    val errorText =
                        stringProvider.getString(ru.quarevio.client.R.string.wizard_photo_is_already_attached)
                    fileListener?.onFileError(errorText, type, getSettings())
                    onError(errorText)
                }
                !alreadyChosen && isSingleArity -> {
                    // The previous answer is replaced, so the total is reset to this file's size
                    // instead of being added to. A rejected file is skipped.
                    // The file being replaced is left out of the total check.
                    val previousTotal = totalFilesSize
                    totalFilesSize = 0.0
                    val checked = checkFileAndBuildAnswer(url, type)
                    totalFilesSize = previousTotal
                    val (answer, fileInfo) = checked ?: continue
                    setAnswer(answer)
                    // Example: replacing a 4 MB answer with a 2.5 MB file leaves the total at 2.5,
                    // not 6.5.
                    totalFilesSize = fileInfo.sizeMb
                }
                !alreadyChosen -> {
                    val (answer, fileInfo) = checkFileAndBuildAnswer(url, type) ?: continue
                    addAnswer(answer)
                    totalFilesSize += fileInfo.sizeMb
                }
            }
        }

        if (photoMaxCountAchieved) {
            val maxCountErrorText =
                stringProvider.getString(ru.quarevio.client.R.string.wizard_photo_upload_max_banner_message)
            fileListener?.onFileError(maxCountErrorText, type, getSettings())
            onError(maxCountErrorText)
        }
        // Compares against the snapshot, so a batch made only of duplicates or rejected files
        // leaves the view untouched.
        if (initialAnswers != answers) {
            view.onAnswerChanged()
        }
    }

    /**
     * Returns the new answer with its file info, or null when the info cannot be read or a size
     * limit is exceeded; size failures are reported, unreadable files are skipped silently.
     */
    private fun checkFileAndBuildAnswer(url: String, type: WizardFileType): Pair<Answer.FileAnswer, ru.quarevio.FileInfo>? {
        val fileInfo = fileLoader.getFileInfo(url, type == WizardFileType.IMAGE)
            ?: return null

        // The single-file size is rounded up to whole megabytes first: with a limit of 5, a 5.2 MB
        // file becomes 6 and is rejected, while exactly 5.0 passes.
        if (ceil(fileInfo.sizeMb).toInt() > getQuestion().maxFileSizeMb) {
            val errorText = stringProvider.getFormattedString(
                ru.quarevio.client.R.string.wizard_file_upload_error_file_size,
                fileInfo.name,
                getQuestion().maxFileSizeMb
            )
            fileListener?.onFileError(errorText, type, getSettings())
            onError(errorText)
            return null
        }
        // Uses the unrounded size and a strict comparison: with a total of 8.5 and a limit of 10,
        // a 1.5 MB file passes but a 1.6 MB file gives 10.1 and is rejected.
        if (totalFilesSize + fileInfo.sizeMb > getQuestion().maxFilesSizeMb) {
            val errorText = stringProvider.getFormattedString(
                ru.quarevio.client.R.string.wizard_file_upload_error_files_size,
                getQuestion().maxFilesSizeMb
            )
            fileListener?.onFileError(errorText, type, getSettings())
            onError(errorText)
            return null
        }

        // The attachment is reported here, before the caller stores the answer.
        fileListener?.onFileAttached(type, getSettings())
        return Answer.FileAnswer(url, type, fileInfo.name) to fileInfo
    }

    @Parcelize
    data class QuestionFileState(
        val isFilesChecked: Boolean
    ) : Parcelable

    companion object
}
