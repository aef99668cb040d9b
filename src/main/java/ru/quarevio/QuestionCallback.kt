package ru.quarevio

/** Takes the events of the flat slide's rows, each for its question's controller. */
interface QuestionCallback {
    fun onEvent(questionId: Int, event: ControllerEvent)

    fun onAnswer(questionId: Int, event: ControllerEvent) = onEvent(questionId, event)

    /** A row that stands for a method, found by its key, was acted on. */
    fun onItemAction(key: String, action: ItemActions)
}
