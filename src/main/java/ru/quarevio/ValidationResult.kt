package ru.quarevio

/** The result of a slide's check: valid, or the first error found. */
class ValidationResult(val isValid: Boolean, val error: QuestionError? = null) {
    /** A failed check; the error is null when the question shows it itself. */
    constructor(error: QuestionError?) : this(false, error)
}
