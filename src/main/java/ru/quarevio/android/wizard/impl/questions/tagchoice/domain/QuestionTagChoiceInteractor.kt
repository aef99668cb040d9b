/*
 * Turns the callback-based TagsRepository.loadTags into a suspending call: a TagsParser built from
 * the answers and request settings supplies the url, params and parse function, and the coroutine
 * resumes with the parsed tags or throws the failure.
 */
package ru.quarevio.android.wizard.impl.questions.tagchoice.domain

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import ru.quarevio.Tag
import ru.quarevio.TagsRepository
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.TagsParser

class QuestionTagChoiceInteractor(
    private val repository: TagsRepository,
) {

    suspend fun loadTags(
        answers: List<Answer.ChoiceAnswer>,
        url: String,
        tagUrl: String,
        query: String,
        needToPushQuery: Boolean,
        language: String,
    ): List<Tag>? = suspendCoroutine { continuation ->
        val tagsParser = TagsParser(
            tagsUrl = tagUrl,
            query = url,
            language = language,
            selectedAnswers = answers,
            quantity = query,
        )
        // The caller stays suspended until one of the callbacks runs, and suspendCoroutine does
        // not react to cancellation; a second resume throws IllegalStateException.
        repository.loadTags(
            url = tagsParser.url,
            map = tagsParser.params(),
            needToPushQuery = needToPushQuery,
            parser = { json -> tagsParser.parse(json = json) },
            onSuccess = { tags -> continuation.resume(tags) },
            onFailure = { e -> continuation.resumeWithException(e) },
        )
    }

}
