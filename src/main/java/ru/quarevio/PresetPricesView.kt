package ru.quarevio

import androidx.lifecycle.DefaultLifecycleObserver

/** The preset price sheet. */
interface PresetPricesView {
    val isAdded: Boolean
    fun showTitle(title: String?)
    fun showOptions(options: List<PresetOptionItem>)
}

/** Where the preset price sheet goes. */
interface PresetPricesRouter {
    fun openQuestion(question: String?, questionId: String?)
}

/** What the preset price sheet calls on its presenter. */
interface PresetPricesPresenterApi : DefaultLifecycleObserver {
    fun onQuestionClicked()
}
