/*
 * Maps each of the two item kinds to its own integer view type.
 */
package ru.quarevio.android.wizard.impl.questions.photo.childadapter.items

enum class PhotoItemType(val viewType: Int) {
    ADD_NEW(700),
    CHOSEN_PHOTO(701);

    companion object
}
