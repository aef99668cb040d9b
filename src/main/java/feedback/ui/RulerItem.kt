package feedback.ui

/**
 * One label of a slider's ruler: its horizontal span in pixels and its text.
 */
data class RulerItem(val start: Float, val center: Float, val end: Float, val text: String)
