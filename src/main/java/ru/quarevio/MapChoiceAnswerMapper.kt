/*
 * Builds the rows in a fixed order, adding the title only when it is non-empty and the hint only
 * when the error has text. The map, the address field and the location button share one lock flag,
 * so all three stop taking input while a place loads or is requested.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A map choice question as rows: its title, the map with its marker, the address field, my location, the error hint. */
object MapChoiceAnswerMapper : QuestionMapper {
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        // Throws ClassCastException for any other question type, so only map choice questions may
        // be routed here.
        val map = question as Question.MapChoiceQuestion
        val state = viewState as? QuestionMapChoiceViewState
        // Only the first choice answer counts; answers of other kinds are ignored.
        val answer = answers.filterIsInstance<Answer.ChoiceAnswer>().firstOrNull()
        val isLocked = state?.isLoadingPlace == true || state?.isPlaceRequested == true
        val items = ArrayList<ListItem>()
        map.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, false))
        }
        items.add(MapItem(map.id, state?.markerPoint, null, isLocked))
        items.add(InputMapItem(map.id, answer?.label, map.placeholder, map.inputPrefix, isLocked, answer != null, state?.isLoadingPlace == true))
        items.add(MyLocationMapItem(map.id, isLocked))
        currentError?.takeIf { it.text.isNotEmpty() }?.let { items.add(HintItem(it.text, false)) }
        return items
    }
}
