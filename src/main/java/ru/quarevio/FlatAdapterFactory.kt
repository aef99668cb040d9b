/*
 * Provides the flat slide's list adapter, built from its diff and view callbacks.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.android.wizard.impl.slide.flat.view.list.FlatAdapter

/** Makes the flat slide's list adapter. */
class FlatAdapterFactory(
    private val diffCallback: Provider<QuestionItemDiffCallback>,
    private val viewCallbacks: Provider<ViewCallbacks>,
    private val id: Int
) : Provider<FlatAdapter> {
    /**
     * Each call builds a separate adapter and pulls both callbacks afresh from their providers.
     */
    override fun get(): FlatAdapter = FlatAdapter(diffCallback.get(), viewCallbacks.get())
}
