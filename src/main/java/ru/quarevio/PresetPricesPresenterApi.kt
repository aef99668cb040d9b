package ru.quarevio

import androidx.lifecycle.DefaultLifecycleObserver

/** What the preset price sheet calls on its presenter. */
interface PresetPricesPresenterApi : DefaultLifecycleObserver {
    fun onQuestionClicked()
}
