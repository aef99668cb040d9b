package ru.quarevio

import javax.inject.Provider
import ru.quarevio.client.features.responses.adapters.ResponsesMapper

/** Makes the responses mapper over the texts; [index] is the binding's place in the module (unused at run time). */
class IndexedFactory(private val resources: Provider<ResourceProvider>, private val index: Int) : Provider<ResponsesMapper> {
    override fun get(): ResponsesMapper = ResponsesMapper(resources.get())
}
