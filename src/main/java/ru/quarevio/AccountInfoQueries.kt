/*
 * GraphQL account query, where ${'$'} writes a literal dollar sign for the size variable.
 */
package ru.quarevio

object AccountInfoQueries {
    const val query = """query accountInfo(${'$'}size: Int!) {
  me { __typename ... on ClientUser { client { id name phone email avatar(size: ${'$'}size) } } }
}"""
}
