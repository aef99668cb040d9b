package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question

/** Extra view data a controller hands its mapper. */
interface QuestionViewState
