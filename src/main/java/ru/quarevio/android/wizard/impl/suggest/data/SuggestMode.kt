/*
 * Defines the three selection modes for suggest.
 */
package ru.quarevio.android.wizard.impl.suggest.data

enum class SuggestMode {
  MULTI_CHOICE, SINGLE_CHOICE, AUTOCOMPLETE_CHOICE
}
