/*
 * Formats one suggest item as its text, or as text, ", " and details when details is non-null: A
 * with B gives "A, B".
 */
package ru.quarevio.android.wizardold.views.map.presentation.view

import ru.quarevio.SuggestItem

internal val WizardMapViewDisplaySuggestItemsText: (SuggestItem) -> String = {
    it.details?.let { details -> StringBuilder().append(it.text, ", ", details).toString() } ?: it.text
}
