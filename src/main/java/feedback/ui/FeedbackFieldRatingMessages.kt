/*
 * Pairs negative and positive message texts for a rating field.
 */
package feedback.ui

internal data class FeedbackFieldRatingMessages(
    val negative: String,
    val positive: String
)
