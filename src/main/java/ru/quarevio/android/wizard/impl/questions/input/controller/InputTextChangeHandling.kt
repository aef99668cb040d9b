package ru.quarevio.android.wizard.impl.questions.input.controller

import kotlinx.coroutines.delay
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.InputControllerEvent

/**
 * Обработка изменения текста: после задержки обновляет текст
 * и скрывает клавиатуру, если текст отличается от текущего ответа.
 */
internal suspend fun QuestionInputController.handleTextChanged(event: InputControllerEvent.TextChanged): Unit =
    with(event) {
        // Cancelling the coroutine during this 300 ms wait skips the update.
        delay(300L)
        // Checked before updateText, so it compares against the previous answer.
        val errStatus = if (hasCurrentAnswer()) {
            // клавиатуру скрываем, только если текст отличается от текущего ответа
            (currentAnswer() as Answer.InputAnswer?)?.input != text
        } else {
            false
        }
        updateText(text, isUserInput)
        // Unlike submit, isSubmit is left untouched on a text change.
        if (errStatus) {
            pendingJob = null
            getView().hideKeyboard()
        }
    }
