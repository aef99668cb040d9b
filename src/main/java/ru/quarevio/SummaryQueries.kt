package ru.quarevio

/** The mutation that makes an order from a summary session. */
val publishSummaryMutation = """
mutation createOrderFromProfiXSession(${'$'}sessionId: String!) {
  createOrderFromProfiXSession(sessionId: ${'$'}sessionId) {
    order { _id }
    errors { nodeId message }
  }
}
""".trimIndent()
