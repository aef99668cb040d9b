/*
 * Selects which set of photo sources the presenter's start shows.
 */
package ru.quarevio.android.choosephotodialog.impl.data

enum class ChooserMode {
    SOCIAL,
    LOCAL,
    DEFAULT,
    FILE_PICKER
}
