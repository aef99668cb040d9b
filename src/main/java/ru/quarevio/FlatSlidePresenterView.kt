package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer

/** The flat slide as its host and its dialogs see it: the slide's input for the player, and the files picked for a question. */
interface FlatSlidePresenterView {
    fun getPresenterView(): InputProvider

    fun onPhotosSelected(questionId: Int, fileAnswers: List<Answer.FileAnswer>)
}
