package ru.quarevio

import ru.quarevio.android.wizardold.objects.Question

/** What the old wizard's map question gives its graph: itself, its question and search context, and its host's listeners. */
class WizardMapModule(
    val view: MapViewContract,
    val question: Question,
    val suggestContext: LegacySuggestContext,
    val suggestClickListener: OnSuggestClickListener?,
    val userLocationFlowListener: LocationFlowListener?,
)
