/*
 * An integer amount and its currency, defaulting to 0 and an empty string.
 */
package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

@Parcelize
data class Price(val amount: Int = 0, val currency: String = "") : Parcelable
