// Backend stand-in for tests and the start: resolves short and tracked web links to the app links they stand for.
package server

import kotlinx.serialization.json.JsonPrimitive

internal fun registerDeepLinkHandlers(registry: GraphQlRegistry) {
    // A short link's key, or a web link whose last path segment is one; an unknown link resolves to "".
    registry.register("resolveDeepLink") { call ->
        val key = call.string("url").orEmpty().substringBefore('?').trimEnd('/').substringAfterLast('/')
        GraphQlReply.data("resolveDeepLink", JsonPrimitive(call.state.shortLinks[key].orEmpty()))
    }
}
