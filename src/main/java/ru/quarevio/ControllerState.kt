package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question

/** What a controller keeps across recreation: its answers, its error hint and its own state. */
class ControllerState(val answers: List<Answer>, val error: HintInfo?, val state: Parcelable?)
