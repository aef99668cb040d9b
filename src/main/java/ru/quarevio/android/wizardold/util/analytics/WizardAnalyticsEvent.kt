/*
 * Defines the wizard's analytics events as a sealed hierarchy whose subclasses take slide,
 * question and answer identifiers, plus a Type enum that pairs each event kind with a string key.
 * Only the answer subclasses pass a type and "name:value" strings to the base constructor, and the
 * others use its all-null defaults. The facade builds these objects in its observer callbacks.
 */
package ru.quarevio.android.wizardold.util.analytics

/**
 * These are plain parameters, not properties, so the base class keeps none of them, and each one
 * defaults to null.
 */
sealed class WizardAnalyticsEvent(
    type: Type? = null,
    event: String? = null,
    timestamp: String? = null,
    data: String? = null
) {
    /**
     * A key can differ from its constant's name, for example WIZARD_OPENED maps to "WIZARD_OPEN"
     * and WIZARD_LEFT to "GO_AWAY", so renaming a constant leaves its key unchanged.
     */
    enum class Type(private val apiKey: String) {
        WIZARD_REQUESTED("WIZARD_REQUESTED"),
        WIZARD_OPENED("WIZARD_OPEN"),
        SLIDE_SHOWN("SHOW_SLIDE"),
        NEXT_SLIDE_ACHIEVED("NEXT_SLIDE"),
        PREV_SLIDE_ACHIEVED("PREV_SLIDE"),
        ANSWER_SELECTED("SET"),
        ANSWER_DESELECTED("UNSET"),
        INPUT_TYPING_BEGUN("INPUT_BEGUN"),
        FILE_CHOSEN("UPLOAD_FILE"),
        WIZARD_SUBMIT_ACTION("WIZARD_SUBMIT_ACTION"),
        WIZARD_SUBMITTED("WIZARD_SUBMIT"),
        SLIDE_VALIDATION_FAILED("VALIDATION_ERROR"),
        SLIDE_ERROR("SLIDE_ERROR"),
        WIZARD_LEFT("GO_AWAY"),
        GEO_LOCATION("geolocation"),
        LOCATION_PERMISSION_REQUESTED("get_location"),
        LOCATION_PERMISSION_GRANTED("access_location");
    }

    class InputTypingBegun(
        slideId: String,
        text: String
    ) : WizardAnalyticsEvent()

    class SlideShown(
        slideId: String
    ) : WizardAnalyticsEvent()

    /**
     * The ids are embedded as prefixed strings such as "slideId:s1", and AnswerDeselected below
     * builds the same shape with ANSWER_DESELECTED.
     */
    class AnswerSelected(
        slideId: String,
        questionId: String,
        answerId: String
    ) : WizardAnalyticsEvent(
        Type.ANSWER_SELECTED,
        "slideId:$slideId",
        "questionId:$questionId",
        "answerId:$answerId"
    )

    class AnswerDeselected(
        slideId: String,
        questionId: String,
        answerId: String
    ) : WizardAnalyticsEvent(
        Type.ANSWER_DESELECTED,
        "slideId:$slideId",
        "questionId:$questionId",
        "answerId:$answerId"
    )

    class QuestionFocused(
        slideId: String,
        questionId: String
    ) : WizardAnalyticsEvent()

    class QuestionBlurred(
        slideId: String,
        questionId: String
    ) : WizardAnalyticsEvent()
}
