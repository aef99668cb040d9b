package ru.quarevio

import android.content.Context
import androidx.fragment.app.Fragment
import javax.inject.Provider

/** The map suggest dialog's context, made once in its scope. */
class MapSuggestProviderFactory(
    private val scope: ModuleScope,
    private val fragment: Provider<out Fragment>,
    private val key: Int,
) : Provider<Context> {
    override fun get(): Context = scope.get(key) { fragment.get().requireContext() }
}
