/*
 * GraphQL mutation text that starts an auth strategy; each ${'$'} puts a literal dollar sign
 * before a variable name.
 */
package ru.quarevio

object AuthStrategyStartQueries {
    const val query = """mutation authStrategyStart(${'$'}type: String!, ${'$'}initialState: AuthStrategyInitialState) {
  authStrategyStart(type: ${'$'}type, initialState: ${'$'}initialState) { $STRATEGY_REPLY }
}"""
}
