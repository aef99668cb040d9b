/*
 * Presenter events from the features screen: transit, skip, previous and next taps, plus cancel
 * and dismiss.
 */
package ru.quarevio

import android.app.ActivityOptions

interface FeaturesContract : Presenter {
    fun onTransitClicked(options: ActivityOptions)

    fun onStoriesCanceled()

    fun onSkipClicked()

    fun onPreviousClicked()

    fun onNextClicked()

    fun onFeaturesDismissed()
}
