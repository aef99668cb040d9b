/*
 * Wraps a single Price, which defaults to a zero amount with no currency.
 */
package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

@Parcelize
data class PriceInfo(val price: Price = Price()) : Parcelable
