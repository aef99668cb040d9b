/*
 * Holds a GraphQL mutation text. Each ${'$'} puts a literal dollar sign into the raw string,
 * marking the query's variables.
 */
package ru.quarevio

object SocialNetOperations {
    const val setAccountDataFromSocialNet = """mutation setClientDataFromSocialNet(${'$'}socialNetType: String!, ${'$'}requiredInfo: [String!], ${'$'}force: Boolean!, ${'$'}size: Int!) {
  setClientDataFromSocialNet(socialNetType: ${'$'}socialNetType, requiredInfo: ${'$'}requiredInfo, force: ${'$'}force, size: ${'$'}size) { data { avatar gender } }
}"""
}
