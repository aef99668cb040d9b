/*
 * Ids that tie a screenshot to its campaign and its field.
 */
package feedback.ui

data class ScreenshotAnswer(val campaignId: Int, val fieldId: String)
