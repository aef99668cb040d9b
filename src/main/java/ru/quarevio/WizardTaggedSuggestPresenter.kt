package ru.quarevio

/** The tagged suggest question's graph module: its view, where its hints go, its suggest context and the host's click listener. */
class WizardTaggedSuggestPresenter(
    val view: TaggedSuggestQuestionContract,
    val hintsTarget: TaggedSuggestHintsTarget,
    val suggestContext: LegacySuggestContext,
    val suggestClickListener: OnSuggestClickListener?,
)
