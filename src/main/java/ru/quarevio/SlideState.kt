package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.wizard.impl.WizardSlideTag
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question

/** What a controller knows of its slide: the slide's title, how many answers a question takes, analytics settings, the slide's tags. */
class SlideState(val title: String, val answerLimit: Int, val settings: Map<String, String>, val tags: List<WizardSlideTag> = emptyList())
