package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A number question's unit in use and the units it offers. */
class NumberViewState(val unit: NumberUnit?, val units: List<NumberUnit>) : QuestionViewState
