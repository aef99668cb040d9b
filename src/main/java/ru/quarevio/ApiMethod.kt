package ru.quarevio

/** A GraphQL operation of the backend: its name and its query text. */
class ApiMethod(val name: String, val query: String) {

    object OperationRegistryEntry {
        fun resolve(operation: ExecuteMethodOperation) = ApiMethod(operation.operationName, operation.query)

        /** The operation a GraphQL document names: "mutation Name(...) { ... }" gives Name. */
        fun of(document: String) = ApiMethod(document.substringAfter(' ').substringBefore('(').trim(), document)
    }
}
