package ru.quarevio

/** Takes the events of the flat slide's rows, each for its question's controller. */
interface QuestionCallback {
    fun onEvent(questionId: Int, event: ControllerEvent)

    fun onAnswer(questionId: Int, event: ControllerEvent) = onEvent(questionId, event)
}
