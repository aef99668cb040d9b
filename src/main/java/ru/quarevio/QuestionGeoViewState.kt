package ru.quarevio

/** A geo question's view flags: the address is being edited, nothing is answered yet, a place loads, the clear icon shows. */
class QuestionGeoViewState(
    val isEditing: Boolean,
    val isInitialLoad: Boolean,
    val isLoadingPlace: Boolean,
    val shouldShowClearButton: Boolean
) : QuestionViewState
