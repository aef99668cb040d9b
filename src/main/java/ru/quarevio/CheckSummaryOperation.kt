package ru.quarevio

/** Whether a wizard session takes part in the summary test. */
object CheckSummaryOperation {
    const val document = "query CheckSummary(\$sessionId: String!) { isSessionProfiXTest(sessionId: \$sessionId) }"
}
