/*
 * Models parcelable app info entries, each mapping its Type to an integer view type.
 */
package ru.quarevio.client.modules.appinfo.data

import android.os.Parcelable

interface AppInfoItem : Parcelable {
    val type: Type

    fun getItemViewType(): Int = type.viewType

    /**
     * View types run 0 to 4, one per constant.
     */
    enum class Type(val viewType: Int) {
        TEXT(0),
        BUTTON(1),
        AB_REMOTE_CONFIG(2),
        AB_EXPERIMENT(3),
        DEVELOPER_ERROR(4);

        companion object
    }

}
