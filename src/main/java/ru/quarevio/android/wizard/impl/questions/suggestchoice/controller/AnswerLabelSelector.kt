package ru.quarevio.android.wizard.impl.questions.suggestchoice.controller

import ru.quarevio.android.wizard.impl.objects.Answer

object AnswerLabelSelector : Function1<Answer, String> {
    override fun invoke(p1: Answer): String {
        // Throws ClassCastException for any answer that is not a ChoiceAnswer; no label reads as empty.
        return (p1 as Answer.ChoiceAnswer).label.orEmpty()
    }
}
