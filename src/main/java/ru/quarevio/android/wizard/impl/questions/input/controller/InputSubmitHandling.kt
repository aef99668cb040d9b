package ru.quarevio.android.wizard.impl.questions.input.controller

import kotlinx.coroutines.delay
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.InputControllerEvent

/**
 * Обработка отправки текста: после задержки отмечает отправку, передаёт текст
 * и скрывает клавиатуру, если текст отличается от текущего ответа.
 */
internal suspend fun QuestionInputController.handleSubmit(event: InputControllerEvent.Submit): Unit =
    with(event) {
        // Cancelling the coroutine during this 300 ms wait drops the submit entirely.
        delay(300L)
        isSubmit = true
        // Checked before submitText, against the answer as it stood before submitting.
        val errStatus = if (hasCurrentAnswer()) {
            // клавиатуру скрываем, только если текст отличается от текущего ответа
            (currentAnswer() as Answer.InputAnswer?)?.input != text
        } else {
            false
        }
        submitText(text)
        // Matching text, or no answer yet, keeps pendingJob and the keyboard open.
        if (errStatus) {
            pendingJob = null
            getView().hideKeyboard()
        }
    }
