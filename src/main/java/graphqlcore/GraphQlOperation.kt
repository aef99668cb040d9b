package graphqlcore

/**
 * A GraphQL operation sent by its text; the persisted-query marker line goes first.
 */
interface GraphQlOperation {
    val persistedQueryHash: String

    val query: String

    val request: String
        get() = persistedQueryHash + "\n" + query
}
