/*
 * Chooses whether the gallery opens with single or multiple selection.
 */
package ru.quarevio.android.choosephotodialog.impl.data

enum class CountChosenPhotos {
    MULTI,
    SINGLE

}
