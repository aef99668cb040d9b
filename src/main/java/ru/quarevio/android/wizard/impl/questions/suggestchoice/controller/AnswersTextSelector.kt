package ru.quarevio.android.wizard.impl.questions.suggestchoice.controller

import ru.quarevio.android.wizard.impl.objects.Answer

/**
 * Selects the label of a choice answer.
 */
internal object AnswersTextSelector : (Answer.ChoiceAnswer) -> String {
    /**
     * Returns the label (empty when there is none), usable wherever a (ChoiceAnswer) -> String is expected.
     */
    override fun invoke(answer: Answer.ChoiceAnswer): String = answer.label.orEmpty()
}
