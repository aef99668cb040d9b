package ru.quarevio

import androidx.lifecycle.DefaultLifecycleObserver

/** Where the preset price sheet goes. */
interface PresetPricesRouter {
    fun openQuestion(question: String?, questionId: String?)
}
