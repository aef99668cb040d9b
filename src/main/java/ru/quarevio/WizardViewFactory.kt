package ru.quarevio

import android.content.Context
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.views.BaseWizardView

/** Makes an old-wizard question's view for a slide, its events going to [questionStateListener]; null where the type has none. */
interface WizardViewFactory {
    fun createView(context: Context, question: Question, response: QuestionResponse?, questionStateListener: QuestionStateListener): BaseWizardView?
}
