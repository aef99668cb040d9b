/*
 * Settings list entries are parcelable, and each one is tagged with one of three row kinds.
 */
package ru.quarevio.client.features.settings.list.data

import android.os.Parcelable

interface SettingsItem : Parcelable {

    val type: Type

    enum class Type {
        TITLE,
        TOGGLE,
        ACTION;

        companion object
    }
}
