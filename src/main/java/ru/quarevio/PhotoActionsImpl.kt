package ru.quarevio

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import org.joda.time.DateTime
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.utils.WizardDateFormat

/** The photo-upload slide's [PhotoActions] over the app's files. */
class PhotoActionsImpl(
    presenter: ViewProvider<PhotoUploadPresenter>,
    private val context: Context,
) : BasePhotoInteractor<PhotoUploadPresenter>(presenter, context.contentResolver), PhotoActions {

    /**
     * A camera shot goes to a new image file among the app's pictures (its cache where no storage is mounted), handed to
     * the camera app as the app's file provider's content address.
     */
    override fun createCameraUri(): Uri? {
        val dir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        } else {
            context.cacheDir
        }
        return dir?.let { FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File.createTempFile(DateTime().toString(WizardDateFormat.IMG_FORMAT.toFormatter()), ".jpg", it)) }
    }

    override fun buildResponses(photos: List<Photo>, questions: List<Question>, questionViews: List<ResponseItem2>) =
        LinkedHashMap<String, QuestionResponse>().apply {
            questions.forEach { question ->
                val response = if (question.type == Question.Type.PHOTO) {
                    QuestionResponse(question.id, photos.map { ResponseItem(value = it.uri.toString()) })
                } else {
                    questionViews.find { it.questionId == question.id }?.response
                }
                response?.takeIf { it.items.any { item -> !item.value.isNullOrBlank() || item.answerId != null } }?.let { put(question.id, it) }
            }
        }
}
