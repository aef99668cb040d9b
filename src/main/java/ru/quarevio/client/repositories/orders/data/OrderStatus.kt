/*
 * Models an order's status as a closed set of singleton codes plus CustomStatus for any other
 * integer, and can be parcelled and serialized. fromCode turns a raw string into one of these
 * cases. The group flags sort cases into sets that isInProgress and isCompleted combine. The
 * groups overlap: Status20 and Status30 belong to both the first and second groups. Status95 to
 * Status98 and every CustomStatus belong to no group, so both predicates return false for them.
 */
package ru.quarevio.client.repositories.orders.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
sealed class OrderStatus : Parcelable {

    val isGroupOne: Boolean
        get() = this == Status0 || this == Status10 || this == Status20 || this == Status30

    val isGroupTwo: Boolean
        get() = this == Status20 || this == Status30 || this == Status40 || this == Status60

    val isGroupThree: Boolean
        get() =
            this == Status90 || this == Status91 || this == Status92 || this == Status93 || this == Status94 || this == Status99

    /** Open: waiting for or working with specialists. */
    fun isInProgress(): Boolean = isGroupOne || isGroupTwo

    /** Closed: done or cancelled. */
    fun isCompleted(): Boolean = isGroupThree

    @Parcelize
    object Status0 : OrderStatus()

    @Parcelize
    object Status10 : OrderStatus()

    @Parcelize
    object Status20 : OrderStatus()

    @Parcelize
    object Status30 : OrderStatus()

    @Parcelize
    object Status40 : OrderStatus()

    @Parcelize
    object Status60 : OrderStatus()

    @Parcelize
    object Status90 : OrderStatus()

    @Parcelize
    object Status91 : OrderStatus()

    @Parcelize
    object Status92 : OrderStatus()

    @Parcelize
    object Status93 : OrderStatus()

    @Parcelize
    object Status94 : OrderStatus()

    @Parcelize
    object Status95 : OrderStatus()

    @Parcelize
    object Status96 : OrderStatus()

    @Parcelize
    object Status97 : OrderStatus()

    @Parcelize
    object Status98 : OrderStatus()

    @Parcelize
    object Status99 : OrderStatus()

    /**
     * This is not a data class, so two CustomStatus values with the same code are compared by
     * reference, not by code.
     */
    @Parcelize
    class CustomStatus(val code: Int) : OrderStatus()

    companion object {

        // Unknown codes become CustomStatus; a null or unparsable code becomes CustomStatus(-1).
        fun fromCode(code: String?): OrderStatus {
            // For example, "15" gives CustomStatus(15), while "abc" throws NumberFormatException
            // and is caught below, so an input of "-1" gives the same result as unparsable text.
            return try {
                when (val value = code?.toInt()) {
                    0 -> Status0
                    10 -> Status10
                    20 -> Status20
                    30 -> Status30
                    40 -> Status40
                    60 -> Status60
                    90 -> Status90
                    91 -> Status91
                    92 -> Status92
                    93 -> Status93
                    94 -> Status94
                    95 -> Status95
                    96 -> Status96
                    97 -> Status97
                    98 -> Status98
                    99 -> Status99
                    else -> CustomStatus(value ?: -1)
                }
            } catch (e: NumberFormatException) {
                CustomStatus(-1)
            }
        }
    }
}
