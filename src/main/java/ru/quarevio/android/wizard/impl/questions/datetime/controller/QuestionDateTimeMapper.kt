/*
 * Builds the list rows for a date-time question in a fixed order. An optional title comes first,
 * with top padding before it. Next is one DateTimeItem that combines date limits, time settings
 * and any stored answers. An optional hint comes last. Passing any question other than a
 * DateTimeQuestion fails the cast, and fallback texts are read from resources once, on first use.
 */
package ru.quarevio.android.wizard.impl.questions.datetime.controller

import org.joda.time.DateTime
import ru.quarevio.DateTimeItem
import ru.quarevio.HintInfo
import ru.quarevio.HintItem
import ru.quarevio.PaddingItem
import ru.quarevio.ListItem as QuestionItem
import ru.quarevio.QuestionMapper
import ru.quarevio.QuestionTitleItem
import ru.quarevio.QuestionViewState
import ru.quarevio.ResourceProvider
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R
import java.util.Locale

class QuestionDateTimeMapper(private val resources: ResourceProvider) : QuestionMapper {

    /**
     * The fallback prefixes are used when the question has no first or second view text.
     */
    private val defaultFromPrefix: String by lazy {
        resources.getString(R.string.wizard_default_time_range_picker_from)
    }
    private val defaultToPrefix: String by lazy {
        resources.getString(R.string.wizard_default_time_range_picker_to)
    }
    private val todayString: String by lazy { resources.getString(R.string.wizard_today) }

    override fun map(
        question: Question,
        answers: List<Answer>,
        hint: HintInfo?,
        state: QuestionViewState?,
    ): List<QuestionItem> {
        val q = question as Question.DateTimeQuestion
        val items = mutableListOf<QuestionItem>()
        q.title?.takeIf { it.isNotEmpty() }?.let {
            items += PaddingItem(R.dimen.wizard_question_title_top_padding)
            items += QuestionTitleItem(it, q.isAdditional)
        }
        // Without a min date, the current moment is the lower bound, and DateTime.parse throws on
        // text it cannot read. Only the first DateAnswer is used.
        val date =
            DateTimeItem.DateTimeValue(
                placeholder = q.placeholderDate ?: todayString,
                minDate = q.minDate?.let { DateTime.parse(it) } ?: DateTime(),
                selectedDate = answers.filterIsInstance<Answer.DateAnswer>().getOrNull(0)?.date
            )
        // A question with arity SINGLE counts as a single day. Times are matched by answer index,
        // so for example an answer with index 2 fills neither slot.
        val config =
            DateTimeItem.DateTimeConfig(
                isSingleDay = q.arity == Arity.SINGLE,
                timePlaceholder = q.placeholderTime,
                prefixTitle1 = q.views.getOrNull(0)?.text?.lowercase(Locale.ROOT) ?: defaultFromPrefix,
                selectedTime1 = answers.filterIsInstance<Answer.TimeAnswer>().firstOrNull { it.index == 0 }?.time,
                prefixTitle2 = q.views.getOrNull(1)?.text?.lowercase(Locale.ROOT) ?: defaultToPrefix,
                selectedTime2 = answers.filterIsInstance<Answer.TimeAnswer>().firstOrNull { it.index == 1 }?.time
            )
        // Group spacing depends only on whether a hint exists, even when its text is empty and no
        // HintItem follows.
        items += DateTimeItem(
            q.id, date, config,
            isGroupSpace = hint != null, isAdditional = q.isAdditional
        )
        hint?.takeIf { it.text.isNotEmpty() }?.let {
            items += HintItem(it.text, q.isAdditional)
        }
        return items
    }

}
