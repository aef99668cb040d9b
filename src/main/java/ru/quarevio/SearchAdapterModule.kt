package ru.quarevio

import javax.inject.Provider

/** Makes the tagged suggest screen's results adapter. */
object SearchAdapterModule {
    class InstanceHolder {
        companion object {
            val INSTANCE: Provider<Any> = Provider { SearchResultsAdapter() }
        }
    }
}
