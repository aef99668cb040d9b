/*
 * Turns a time question and its up to two time answers into list rows: an optional title, one
 * TimeItem for a start–end range, and an optional hint. Each bound's default comes from the
 * question's view, then the matching answer, then a fixed time. Each prefix comes from the view or
 * a resource string. Resource strings are read lazily, once per mapper.
 */
package ru.quarevio.android.wizard.impl.questions.time.controller

import ru.quarevio.HintInfo
import ru.quarevio.HintItem
import ru.quarevio.ListItem
import ru.quarevio.QuestionMapper
import ru.quarevio.ResourceProvider
import ru.quarevio.TimeItem
import ru.quarevio.QuestionTitleItem
import ru.quarevio.QuestionViewState
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

class QuestionTimeMapper(val resources: ResourceProvider) : QuestionMapper {

    private val defaultFromPrefix by lazy { resources.getString(R.string.wizard_default_time_range_picker_from) }
    private val defaultToPrefix by lazy { resources.getString(R.string.wizard_default_time_range_picker_to) }
    private val intervalString by lazy { resources.getString(R.string.wizard_time_range_value) }

    override fun map(
        question: Question,
        answers: List<Answer>,
        hint: HintInfo?,
        attach: QuestionViewState?
    ): List<ListItem> {
        // Smart-casts the question for the rest of the method; any other question type throws
        // ClassCastException.
        question as Question.TimeQuestion

        val resultList = ArrayList<ListItem>()
        question.title?.takeIf { it.isNotEmpty() }?.also {
            resultList.add(QuestionTitleItem(it, question.isAdditional))
        }

        // True whenever a hint object is passed, even one with empty text that adds no HintItem.
        val answerExists = hint != null

        // The first answer is the range start and the second the end; a missing index gives null,
        // but an answer of another type throws.
        val fromAnswer = answers.getOrNull(0) as Answer.TimeAnswer?
        val fromTime = fromAnswer?.time
        val toAnswer = answers.getOrNull(1) as Answer.TimeAnswer?
        val toTime = toAnswer?.time

        // A view default of "0" counts as absent
        val fromDefaultValue = question.views.getOrNull(0)?.defaultValue?.takeIf { it != "0" }
            ?: fromTime ?: "10:00"
        val fromPrefix = question.views.getOrNull(0)?.value ?: defaultFromPrefix

        val toDefaultValue = question.views.getOrNull(1)?.defaultValue?.takeIf { it != "0" }
            ?: toTime ?: "18:00"
        val toPrefix = question.views.getOrNull(1)?.value ?: defaultToPrefix

        // Example: with no placeholder, no views and no answers, this is the two resource prefixes
        // around 10:00 and 18:00.
        val placeholder = question.defaultPlaceholder
            ?: "$fromPrefix $fromDefaultValue $toPrefix $toDefaultValue"

        // With both times this is the formatted interval; with only a start it is that time; with
        // only an end it is null.
        val fromHint = if (fromTime != null && toTime != null) {
            String.format(intervalString, fromTime, toTime)
        } else {
            fromTime
        }

        resultList.add(
                TimeItem(
                        question.id,
                        placeholder,
                        fromHint,
                        fromPrefix,
                        fromDefaultValue,
                        toPrefix,
                        toDefaultValue,
                        answerExists,
                        question.isAdditional
                )
        )

        hint?.takeIf { it.text.isNotEmpty() }?.also {
            resultList.add(HintItem(it.text, question.isAdditional))
        }

        return resultList
    }

    companion object {

    }

}
