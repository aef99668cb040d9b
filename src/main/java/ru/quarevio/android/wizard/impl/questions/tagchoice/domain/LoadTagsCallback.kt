/*
 * Handles a successful tag-suggestion response by putting each tag's value through the
 * interactor's tag mapper, clearing its highlighted value, and resuming the waiting coroutine with
 * the mapped list.
 */
package ru.quarevio.android.wizard.impl.questions.tagchoice.domain

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import ru.quarevio.SuggestTag
import ru.quarevio.TagInteractor
import ru.quarevio.android.wizard.impl.objects.Answer

/**
 * Callback вызывающийся в случае успешного ответа на запрос вариантов ответа
 */
class LoadTagsCallback(
        private val continuation: Continuation<List<SuggestTag>>,
        private val interactor: TagInteractor,
        private val tagsDataSource: String,
        private val sessionId: String,
        private val answers: List<Answer>,
        private val geoCityId: String
) : (List<SuggestTag>) -> Unit {

    override fun invoke(result: List<SuggestTag>) {
        // Each tag is copied, so the received list keeps its original values and an empty result
        // resumes with an empty list.
        val mappedResult = result.map { tag ->
            // значение тега заменяется результатом маппера
            tag.copy(value = interactor.tagMapper.map(tag.value, tag.type), highlightedValue = null)
        }
        // A Continuation may be resumed only once, so each callback instance serves a single
        // request.
        continuation.resume(mappedResult)
    }
}
