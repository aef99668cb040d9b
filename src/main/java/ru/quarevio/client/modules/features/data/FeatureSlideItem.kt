/*
 * Parcelable slide item exposing a view type, a layout resource and an optional title; Type gives
 * each kind its view-type number.
 */
package ru.quarevio.client.modules.features.data

import android.os.Parcelable

interface FeatureSlideItem : Parcelable {

    val viewType: Int

    val layoutRes: Int

    val titleResId: Int?

    enum class Type(val viewType: Int) {
        DEFAULT(1),
        CONTACTS(2);

        companion object
    }
}
