/*
 * Holds the GraphQL mutation that stores a string value under a key for a client.
 */
package ru.quarevio

object ClientDataOperations {
    const val setClientDataValue = """mutation setClientStringValue(${'$'}clientId: String!, ${'$'}key: String!, ${'$'}value: String!) {
  setClientStringValue(clientId: ${'$'}clientId, key: ${'$'}key, value: ${'$'}value) { success }
}"""
}
