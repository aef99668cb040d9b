package ru.quarevio

import android.net.Uri
import ru.quarevio.android.wizardold.objects.Question

/** The photo-validation slide's work: read, scale and validate a photo, and make it an answer. */
interface PhotoValidationInteractor : PhotoHelper {
    /** A camera shot goes to a new temporary image. */
    override fun createCameraUri(): Uri? = createTempImageUri()

    fun getExifRotation(uri: Uri): Int
    fun validatePhoto(questionId: String, uri: Uri)
    fun getScaledSize(uri: Uri, maxSize: Int): Pair<Int, Int>
    fun getImageSize(uri: Uri): Pair<Int, Int>
    fun createTempImageUri(): Uri?
    fun createUploadItem(uri: Uri?, question: Question): QuestionResponse?
}
