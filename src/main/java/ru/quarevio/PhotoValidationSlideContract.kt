package ru.quarevio

import android.content.Intent
import android.net.Uri

/** The photo-validation slide's presenter, as its screen and the wizard call it. */
interface PhotoValidationSlideContract : PhotoPresenter {
    fun reset()
    fun openImagePicker()
    /** Sends the chosen photo to validation, or offers the sources when none is chosen. */
    fun uploadPhoto()
    fun collectAnswers(): java.util.LinkedHashMap<String, QuestionResponse>
    fun resolveCapturedUri(uri: Uri)
    /** Whether the slide's answer may be sent: a validated photo, or none where none is needed. */
    fun isValid2(): Boolean
    /** A camera shot came back. */
    fun onNextPressed()
    fun onImagePicked(result: Intent?)
}
