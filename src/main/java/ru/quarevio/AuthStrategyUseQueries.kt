/*
 * GraphQL mutation text that sends one step of a running strategy, named by its descriptor; it
 * asks for the same reply fields, STRATEGY_REPLY, as the start mutation.
 */
package ru.quarevio

object AuthStrategyUseQueries {
    const val query = """mutation authStrategyUse(${'$'}method: AuthStrategyUseMethod!, ${'$'}payload: AuthStrategyStepPayload, ${'$'}strategyDescriptor: String!) {
  authStrategyUse(method: ${'$'}method, payload: ${'$'}payload, strategyDescriptor: ${'$'}strategyDescriptor) { $STRATEGY_REPLY }
}"""
}
