/*
 * Turns a geo question, its answers and an optional view state into the wizard's list items, in a
 * fixed order. The rows depend on whether a geo answer exists and on the loading flag of
 * QuestionGeoViewState; with no state, the flag counts as not loading.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/**
 * A geo question as rows: its title, the map at the answer (or the default point), the address
 * field, the recent addresses while nothing is answered, the error hint.
 */
object GeoQuestionMapper : QuestionMapper {
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        // Any other question type throws ClassCastException, while the view state is cast softly
        // and may be null.
        val geo = question as Question.GeoQuestion
        val state = viewState as? QuestionGeoViewState
        // Only the first GeoAnswer counts.
        val answer = answers.filterIsInstance<Answer.GeoAnswer>().firstOrNull()
        val isLoading = state?.isLoadingPlace == true
        val items = ArrayList<ListItem>()
        geo.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, false))
        }
        // With neither an answer nor a default point, no map row is added.
        val point = answer?.coordinates ?: geo.defaultPoint?.let { AnswerLocation(it.latitude, it.longitude, it.address) }
        point?.let { items.add(GeoMapItem(geo.id, it, isLoading)) }
        // One loading flag sets isLoading, showProgress and isBlocked together. This mapper never
        // enables input, and the hint is the default point's address.
        items.add(
            GeoInputItem(
                geo.id, answer?.text, geo.defaultPoint?.address, state?.shouldShowClearButton == true,
                isLoading, isLoading, isLoading, false
            )
        )
        // Recent addresses show only when there is no answer and isInitialLoad is true or there is
        // no state. Each row gets its index and the list size; for example, three addresses give
        // positions 0, 1 and 2 with count 3.
        if (answer == null && state?.isInitialLoad != false) {
            geo.recentAddresses.forEachIndexed { position, recent ->
                items.add(GeoRecentAddressItem(geo.id, recent.coordinates, recent.text, position, geo.recentAddresses.size))
            }
        }
        // An error with empty text adds no hint.
        currentError?.takeIf { it.text.isNotEmpty() }?.let { items.add(HintItem(it.text, false)) }
        return items
    }
}
