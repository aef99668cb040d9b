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
    override val stateHolder: ru.quarevio.SlideState,
    override val view: ru.quarevio.QuestionFileView,
    override val answerHolder: ru.quarevio.AnswerHolder,
    scope: ru.quarevio.ControllerScope,
    private val fileListener: ru.quarevio.PlayerNavigator?,
    private val answerEditor: ru.quarevio.AnswerEditor,
    private val fileLoader: ru.quarevio.FileRepository,
    private val stringProvider: ru.quarevio.ResourceProvider,
    private val validator: ru.quarevio.ErrorHandler3
) : BaseQuestionController<
        ru.quarevio.QuestionFileView,
        ru.quarevio.QuestionFileEvent,
        QuestionFileController.QuestionFileState,
        >(scope) {

    private var filesChecked = false

    private var totalFilesSize = 0.0

    val isSingleArity: Boolean
        get() = (question as Question.FileQuestion).arity == Arity.SINGLE

    override val errorReporter: ru.quarevio.ErrorHandler3 get() = validator

    override fun isAutoNextEnabled(): Boolean = false

    override fun restoreState(state: Parcelable?) {
        // The restored flag wins; if the state is null or of another type, the current value is
        // kept.
        filesChecked = (state as? QuestionFileState)?.isFilesChecked ?: filesChecked
        // The view check and the size total run only once, and only when answers exist.
        if (!filesChecked && answers.isNotEmpty()) {
            view.checkFiles(question.id, answers)

            // Files whose info can no longer be read are left out of the total
            totalFilesSize = answers
                .map { it as Answer.FileAnswer }
                .mapNotNull { fileLoader.getFileInfo(it.url, it.fileType == WizardFileType.IMAGE)?.sizeMb }
                .sum()
        }

        // Set even with no answers, so a later restore without saved state skips the check.
        filesChecked = true
    }

    /**
     * Only the checked flag is persisted; totalFilesSize is rebuilt in restoreState.
     */
    override fun saveState(): QuestionFileState {
        return QuestionFileState(filesChecked)
    }

    override fun onEvent(event: ru.quarevio.QuestionFileEvent) {
        val defaultType = WizardFileType.DOCUMENT

        when (event) {
            is ru.quarevio.QuestionFileEvent.OpenFile -> {
                fileListener?.onOpenFile(event.url, settings)
            }
            is ru.quarevio.QuestionFileEvent.AddClick -> {
                val allowedTypes = (question as Question.FileQuestion).fileTypes
                // If documents are allowed, the general file picker opens; otherwise only images
                // can be picked. Multi-select is off for single arity.
                if (defaultType in allowedTypes)
                    answerEditor.openFilePicker(question.id, (question as Question.FileQuestion).allowedFormats, !isSingleArity)
                else
                    answerEditor.openImagePicker(question.id, !isSingleArity)
            }
            is ru.quarevio.QuestionFileEvent.Reset -> TODO()
            is ru.quarevio.QuestionFileEvent.ImagesChosen -> processFilesChosen(event.urls, WizardFileType.IMAGE)
            is ru.quarevio.QuestionFileEvent.FileRemoved -> {
                removeAnswer { (it as Answer.FileAnswer).url == event.url }
                view.refreshAnswers()
                view.updateButtons(animIfHasFocus = false)
            }
            is ru.quarevio.QuestionFileEvent.AnswersSet -> if (event.answers != answers) {
                setAnswers(event.answers)
                view.refreshAnswers()
                view.updateButtons(animIfHasFocus = false)
            }
            is ru.quarevio.QuestionFileEvent.DocumentsChosen -> processFilesChosen(event.urls, defaultType)
        }
    }

    private fun processFilesChosen(urls: List<String>, type: WizardFileType) {
        // This is a copy, so the final comparison detects whether this batch changed anything.
        val initialAnswers = answers.toList()
        var photoMaxCountAchieved = false
        var alreadyAttachedShown = false

        for ((index, url) in urls.withIndex()) {
            // Once the cap is reached, the remaining urls are dropped and one max-count error is
            // shown after the loop.
            if (answers.size >= (question as Question.FileQuestion).maxFilesCount) {
                photoMaxCountAchieved = true
                break
            }
            // Single arity keeps only the first url; any extra url triggers the max-count error.
            if (isSingleArity && index >= 1) {
                photoMaxCountAchieved = true
                break
            }
            val alreadyChosen = hasAnswer { (it as Answer.FileAnswer).url == url }

            when {
                // The duplicate error is shown at most once per batch; later duplicates are
                // skipped silently.
                alreadyChosen && !alreadyAttachedShown -> {
                    alreadyAttachedShown = true
                    val errorText =
                        stringProvider.getString(ru.quarevio.client.R.string.wizard_photo_is_already_attached)
                    fileListener?.onFileError(errorText, type, settings)
                    view.showError(errorText)
                }
                !alreadyChosen && isSingleArity -> {
                    // The previous answer is replaced, so the total is reset to this file's size
                    // instead of being added to. A rejected file is skipped.
                    val (answer, fileInfo) = checkFileAndBuildAnswer(url, type) ?: continue
                    setAnswer(answer)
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
            fileListener?.onFileError(maxCountErrorText, type, settings)
            view.showError(maxCountErrorText)
        }
        // The view is refreshed only if something was added or replaced.
        if (initialAnswers != answers) {
            view.refreshAnswers()
            view.updateButtons(animIfHasFocus = false)
        }
    }

    private fun checkFileAndBuildAnswer(url: String, type: WizardFileType): Pair<Answer.FileAnswer, ru.quarevio.FileInfo>? {
        val fileInfo = fileLoader.getFileInfo(url, type == WizardFileType.IMAGE)
            ?: return null

        // The size is rounded up to whole MB: 2.1 MB counts as 3, so it fails a 2 MB limit.
        if (ceil(fileInfo.sizeMb).toInt() > (question as Question.FileQuestion).maxFileSizeMb) {
            val errorText = stringProvider.getFormattedString(
                ru.quarevio.client.R.string.wizard_file_upload_error_file_size,
                fileInfo.name,
                (question as Question.FileQuestion).maxFileSizeMb
            )
            fileListener?.onFileError(errorText, type, settings)
            view.showError(errorText)
            return null
        }
        // The total uses unrounded sizes: with 8.5 MB attached and a 10 MB limit, a 1.6 MB file is
        // rejected (10.1 > 10).
        if (totalFilesSize + fileInfo.sizeMb > (question as Question.FileQuestion).maxFilesSizeMb) {
            val errorText = stringProvider.getFormattedString(
                ru.quarevio.client.R.string.wizard_file_upload_error_files_size,
                (question as Question.FileQuestion).maxFilesSizeMb
            )
            fileListener?.onFileError(errorText, type, settings)
            view.showError(errorText)
            return null
        }

        // This is reported only after both size checks pass.
        fileListener?.onFileAttached(type, settings)
        return Answer.FileAnswer(url, type, fileInfo.name) to fileInfo
    }

    @Parcelize
    data class QuestionFileState(
        val isFilesChecked: Boolean
    ) : Parcelable

    companion object
}
