package ru.quarevio

import ru.quarevio.android.wizardold.objects.Question

/** An old-wizard slide shown in its own screen, as that screen drives it. */
interface SlidePresenter : Presenter {
    fun showSlide()
    fun onViewReady()
    fun onUpdate()
    fun onDestroy()

    /** Whether Next goes to the slide itself first (a photo to validate, say). */
    fun isValid(): Boolean
    fun checkVisibleQuestions()
    fun getResponseFor(question: Question): QuestionController?
}
