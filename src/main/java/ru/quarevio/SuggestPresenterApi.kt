package ru.quarevio

import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver

/** What the suggest screen tells its presenter; it follows the screen's lifecycle too. */
interface SuggestPresenterApi : DefaultLifecycleObserver {
    fun onItemClicked(item: SuggestItem)
    fun onConfirm()
    fun onSelectionConfirmed()
    fun onCancel()
    fun onRestoreInstanceState(bundle: Bundle)
    fun onSaveInstanceState(bundle: Bundle)
    fun onViewReady()
    fun onBackPressed()
    fun onQueryChanged(query: String)
    fun clearError()
    fun onSearchSubmitted(text: String)
}
