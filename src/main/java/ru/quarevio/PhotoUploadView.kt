package ru.quarevio

import ru.quarevio.android.wizardold.objects.Question

/** The old wizard's photo-upload slide, as its presenter drives it: the photos, the add tile and the slide's other questions. */
interface PhotoUploadView : PhotoSlideView {
    fun getQuestionViews(): List<ResponseItem2>

    /** [enabled]: the slide holds as many photos as it takes (the add tile hides, the limit shows). */
    fun setAddEnabled(enabled: Boolean)
    fun addPhoto(photo: Photo)
    fun removePhoto(photo: Photo)
    fun setPhotos(photos: List<Photo>)
    fun showEmptyState()
    fun addQuestionView(question: Question, response: QuestionResponse?)
}
