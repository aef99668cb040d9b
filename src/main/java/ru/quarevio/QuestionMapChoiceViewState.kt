package ru.quarevio

/** A map choice question's view state: the marker, a place asked for or loading, the answer changed by the user. */
class QuestionMapChoiceViewState(
    val markerPoint: AnswerLocation?,
    val isPlaceRequested: Boolean,
    val isLoadingPlace: Boolean,
    val isAnswerDirty: Boolean
) : QuestionViewState
