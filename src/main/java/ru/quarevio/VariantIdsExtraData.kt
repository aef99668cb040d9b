package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** The checked variants of a static choice question, as its controller hands them to the mapper. */
class VariantIdsExtraData(val variantIds: List<Int>) : QuestionViewState
