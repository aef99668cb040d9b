/*
 * Each files-list item reports a Type whose integer view type distinguishes photo, file and
 * add-file entries.
 */
package ru.quarevio.client.features.orderdetails.list.files.items

interface BaseOrderDetailsFilesItem {

    val type: Type

    enum class Type(private val viewType: Int) {

        PHOTO(1),
        FILE(2),
        ADD_FILE(3);

        fun getViewType(): Int = viewType

        companion object
    }
}
