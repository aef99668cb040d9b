/*
 * Builds the list items for one input question, in order. First comes an optional padded title.
 * Next comes a top padding chosen by style, then a single text or phone input item. A padded
 * max-length hint and a padded error hint follow when they apply. Only the first answer supplies
 * the input text, and the view state only affects the editability and max-length error of the
 * field.
 */
package ru.quarevio.android.wizard.impl.questions.input.controller

import ru.quarevio.HintInfo
import ru.quarevio.HintItem
import ru.quarevio.QuestionError as InputCheck
import ru.quarevio.InputViewState
import ru.quarevio.ListItem
import ru.quarevio.PaddingItem
import ru.quarevio.PhoneInputItem
import ru.quarevio.QuestionMapper
import ru.quarevio.ResourceProvider
import ru.quarevio.TextInputItem
import ru.quarevio.QuestionTitleItem
import ru.quarevio.QuestionViewState
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.LayoutStyle
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

class QuestionInputMapper(resourceProvider: ResourceProvider) : QuestionMapper {

    /**
     * Lazy, so the string is fetched once, and only when a max-length error is first shown.
     */
    val moreThanMaxInputError = lazy {
        resourceProvider.getString(R.string.wizard_input_more_than_max_error)
    }

    override fun map(
        question: Question,
        answers: List<Answer>,
        currentError: HintInfo?,
        viewState: QuestionViewState?,
    ): List<ListItem> {
        val inputQuestion = question as Question.InputQuestion
        val items = ArrayList<ListItem>()

        val inputState = viewState as? InputViewState
        // An empty title counts as no title, so neither the title nor its padding is added.
        val questionTitle = inputQuestion.title
            ?.takeIf { it.length > 0 }

        if (questionTitle != null) {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(questionTitle, inputQuestion.isAdditional))
        }
        // Only the first answer is used. With an empty list it is null and the field shows empty
        // text.
        val inputAnswer = answers.firstOrNull() as Answer.InputAnswer?

        val isPhoneQuestion = inputQuestion.questionType == Question.Type.PHONE
        // The first matching case wins. For example, an additional multiline question gets the
        // default top margin, not the multiline padding.
        val inputTopPadding = when {
            inputQuestion.layoutStyle == LayoutStyle.CONTACTS -> R.dimen.wizard_input_geo_slide_top_padding
            inputQuestion.isAdditional -> R.dimen.wizard_default_top_margin
            inputQuestion.isMultiline -> R.dimen.wizard_input_multiline_top_padding
            !inputQuestion.title.isNullOrEmpty() -> R.dimen.wizard_input_title_padding
            else -> R.dimen.wizard_question_title_top_padding
        }


        items.add(PaddingItem(inputTopPadding))

        // A maxTextSize of 0 or less turns the max error off. The error also needs an
        // InputViewState whose flag is set.
        val showMaxError = inputQuestion.maxTextSize > 0
                && inputState != null
                && inputState.showMaxInputError

        val item: ListItem = if (!isPhoneQuestion) {
            // isLight is true for every question type except TEXT. canEdit defaults to true when
            // there is no input view state. required takes the message of the first Required
            // check, or null if there is none.
            TextInputItem(
                id = inputQuestion.id,
                text = inputAnswer?.input ?: "",
                hint = inputQuestion.placeholder,
                isMultiline = inputQuestion.isMultiline,
                mode = inputQuestion.inputMode,
                error = currentError != null || showMaxError,
                isLight = inputQuestion.type != Question.Type.TEXT,
                isAdditional = inputQuestion.isAdditional,
                canEdit = inputState?.isEditable ?: true,
                maxInputSize = inputQuestion.maxTextSize,
                showMaxText = inputQuestion.showLimitTextOn,
                required = inputQuestion.checks.find { it is InputCheck.Required }?.message,
            )
        } else {
            // The phone item carries no max size or hint. Its error flag comes only from
            // currentError, although a max hint is still added below when showMaxError holds.
            PhoneInputItem(
                id = inputQuestion.id,
                text = inputAnswer?.input.orEmpty(),
                error = currentError != null,
                isAdditional = inputQuestion.isAdditional,
            )
        }
        items.add(item)
        if (showMaxError) {
            items.add(PaddingItem(R.dimen.wizard_input_error_padding))
            items.add(HintItem(moreThanMaxInputError.value, inputQuestion.isAdditional))
        }
        // An error with empty text still marks the field as in error through the error flag, but
        // it adds no hint row.
        if (currentError != null && currentError.text.length > 0) {
            items.add(PaddingItem(R.dimen.wizard_input_error_padding))
            items.add(HintItem(currentError.text, inputQuestion.isAdditional))
        }
        return items
    }
}
