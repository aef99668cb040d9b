/*
 * Enumerates the kinds of file-list items, each tied to a distinct view-type code.
 */
package ru.quarevio.android.wizard.impl.questions.file.childadapter.items

internal enum class FileItemType(
    val viewType: Int
) {
    ADD_NEW(700),
    CHOSEN_PHOTO(701),
    CHOSEN_FILE(702);

    companion object
}
