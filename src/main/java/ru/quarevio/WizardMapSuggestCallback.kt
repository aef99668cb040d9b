package ru.quarevio

import android.app.Activity
import android.os.Parcelable

/** The host's map search, which the wizard's screens locate chosen places through. */
interface WizardMapSuggestCallback {
    /** Answers the location of the place [pointId] names, or null where it has none. */
    fun loadPoint(pointId: String, callback: (AnswerLocation?) -> Unit)

    /** A screen that searches the map starts using it, from [params] (its departure point). */
    fun attach(activity: Activity, params: Parcelable?) {}

    fun detach() {}
}
