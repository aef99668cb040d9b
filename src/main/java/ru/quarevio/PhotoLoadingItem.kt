package ru.quarevio

/** The last row while a photo of the client's is uploading. */
class PhotoLoadingItem : ChatItem {
    override fun equals(other: Any?) = other is PhotoLoadingItem

    override fun hashCode() = 1
}
