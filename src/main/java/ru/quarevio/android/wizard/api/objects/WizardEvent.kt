/*
 * Models a closed set of wizard events that travel through a Parcel, with the Type enum mapping
 * each kind to the string the API uses. The base class owns the parcel layout: its final
 * writeToParcel writes each subclass's fields in a fixed order, and that subclass's CREATOR reads
 * them back in the same order to rebuild it. Field-less events are singletons that write and read
 * one placeholder int. Data-carrying events implement value equality, hashing and toString by hand
 * over all their fields.
 */
package ru.quarevio.android.wizard.api.objects

import android.os.Parcel
import android.os.Parcelable

/**
 * A new subclass needs a branch in writeToParcel and a Creator that reads exactly what that branch
 * writes, since subclasses cannot override the final parcel methods.
 */
sealed class WizardEvent : Parcelable {

    /**
     * API strings need not match constant names (SHOW_SUMMARY maps to a different string), so
     * convert through getApi and fromApi, not name.
     */
    enum class Type(private val api: String) {
        ORDER_CREATED("OrderCreated"),
        CHANGE_GEO_CITY("ChangeGeoCity"),
        ORDER_INFO_NOTIFY("OrderInfoNotify"),
        AUTH_TOKEN_CREATED("AuthTokenCreated"),
        CHANGE_SERVICE("ChangeService"),
        HIGH_DEMAND("HighDemand"),
        FEW_SPECS("FewSpecs"),
        SHOW_SUMMARY("CloseUkAndShowSummary"),
        PROFI_X_FLAG_REMOVED("ProfiXFlagRemoved")
        ;

        companion object {
            fun getApi(type: Type): String {
                return type.api
            }

            /**
             * Linear search that is case-sensitive and returns null for unknown input, e.g.
             * fromApi("OrderCreated") gives ORDER_CREATED but fromApi("orderCreated") gives null.
             */
            fun fromApi(api: String): Type? = values().firstOrNull { it.api == api }
        }
    }

    final override fun describeContents() = 0

    /**
     * Each branch's write order is a contract with the matching Creator's read order; swapping two
     * writes here silently corrupts unparcelled values.
     */
    final override fun writeToParcel(dest: Parcel, flags: Int) {
        when (this) {
            is OrderCreated -> {
                // Layout is int id, hash string, then the nullable token, read back in this order
                // by OrderCreatedCreator.
                dest.writeInt(orderId)
                dest.writeString(orderHash)
                dest.writeString(orderToken)
            }
            is ChangeGeoCity -> dest.writeString(geoCityId)
            is OrderInfoNotify -> {
                dest.writeInt(orderId)
                dest.writeString(orderHash)
                dest.writeString(orderToken)
            }
            is AuthTokenCreated -> dest.writeString(token)
            is ChangeService -> {
                dest.writeInt(serviceId)
                dest.writeString(projectId)
            }
            // These objects carry no data but still write 1, which their creators read and discard
            // so reads stay aligned with writes.
            HighDemand, FewSpecs, ShowSummary, ProfiXFlagRemoved -> dest.writeInt(1)
        }
    }

    class OrderCreated(
        orderId: Int,
        orderHash: String,
        orderToken: String?
    ) : WizardEvent() {

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<OrderCreated> = OrderCreatedCreator()
        }

        val orderId: Int = orderId

        val orderHash: String = orderHash

        val orderToken: String? = orderToken

        override fun toString() = StringBuilder("OrderCreated(orderId=")
            .append(orderId)
            .append(", orderHash=")
            .append(orderHash)
            .append(", orderToken=")
            .append(orderToken)
            .append(')')
            .toString()

        /**
         * Compares all three fields, the nullable token included, so two events differing only in
         * token are unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            } else if (other !is OrderCreated) {
                return false
            } else if (orderId != other.orderId) {
                return false
            } else if (orderHash != other.orderHash) {
                return false
            } else if (orderToken != other.orderToken) {
                return false
            }
            return true
        }

        /**
         * Uses the same fields as equals, so equal events hash alike; e.g. orderId 2 with a null
         * token gives (orderHash.hashCode() + 62) * 31.
         */
        override fun hashCode() = (orderHash.hashCode() + orderId * 31) * 31 + (orderToken?.hashCode() ?: 0)

        class OrderCreatedCreator : Parcelable.Creator<OrderCreated> {

            // readString()!! throws if a null hash string is read; the token is read as nullable
            // and passed through as is.
            override fun createFromParcel(source: Parcel) = OrderCreated(source.readInt(), source.readString()!!, source.readString())

            override fun newArray(size: Int): Array<OrderCreated?> = arrayOfNulls(size)
        }
    }

    class ChangeGeoCity(geoCityId: String) : WizardEvent() {

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ChangeGeoCity> = ChangeGeoCityCreator()
        }

        val geoCityId: String = geoCityId

        override fun toString() = StringBuilder("ChangeGeoCity(geoCityId=")
            .append(geoCityId)
            .append(')')
            .toString()

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            } else if (other !is ChangeGeoCity) {
                return false
            } else if (geoCityId != other.geoCityId) {
                return false
            }
            return true
        }

        override fun hashCode() = geoCityId.hashCode()

        class ChangeGeoCityCreator : Parcelable.Creator<ChangeGeoCity> {

            // Reads the single string that writeToParcel wrote for this type.
            override fun createFromParcel(source: Parcel) = ChangeGeoCity(source.readString()!!)

            override fun newArray(size: Int): Array<ChangeGeoCity?> = arrayOfNulls(size)
        }
    }

    class OrderInfoNotify(
        orderId: Int,
        orderHash: String,
        orderToken: String?
    ) : WizardEvent() {

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<OrderInfoNotify> = OrderInfoNotifyCreator()
        }

        val orderId: Int = orderId

        val orderHash: String = orderHash

        val orderToken: String? = orderToken

        override fun toString() = StringBuilder("OrderInfoNotify(orderId=")
            .append(orderId)
            .append(", orderHash=")
            .append(orderHash)
            .append(", orderToken=")
            .append(orderToken)
            .append(')')
            .toString()

        /**
         * Rejects an OrderCreated even with identical fields, since the type check comes before
         * any field comparison.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            } else if (other !is OrderInfoNotify) {
                return false
            } else if (orderId != other.orderId) {
                return false
            } else if (orderHash != other.orderHash) {
                return false
            } else if (orderToken != other.orderToken) {
                return false
            }
            return true
        }

        /**
         * Same formula as OrderCreated, so an OrderCreated and OrderInfoNotify with equal fields
         * hash alike while staying unequal.
         */
        override fun hashCode() = (orderHash.hashCode() + orderId * 31) * 31 + (orderToken?.hashCode() ?: 0)

        class OrderInfoNotifyCreator : Parcelable.Creator<OrderInfoNotify> {

            override fun createFromParcel(source: Parcel) = OrderInfoNotify(source.readInt(), source.readString()!!, source.readString())

            override fun newArray(size: Int): Array<OrderInfoNotify?> = arrayOfNulls(size)
        }
    }

    class AuthTokenCreated(token: String) : WizardEvent() {

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<AuthTokenCreated> = AuthTokenCreatedCreator()
        }

        val token: String = token

        override fun toString() = StringBuilder("AuthTokenCreated(token=")
            .append(token)
            .append(')')
            .toString()

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            } else if (other !is AuthTokenCreated) {
                return false
            } else if (token != other.token) {
                return false
            }
            return true
        }

        override fun hashCode() = token.hashCode()

        class AuthTokenCreatedCreator : Parcelable.Creator<AuthTokenCreated> {

            // Reads the single non-null token string written for this type.
            override fun createFromParcel(source: Parcel) = AuthTokenCreated(source.readString()!!)

            override fun newArray(size: Int): Array<AuthTokenCreated?> = arrayOfNulls(size)
        }
    }

    class ChangeService(serviceId: Int, projectId: String) : WizardEvent() {

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ChangeService> = ChangeServiceCreator()
        }

        val serviceId: Int = serviceId

        val projectId: String = projectId

        override fun toString() = StringBuilder("ChangeService(serviceId=")
            .append(serviceId)
            .append(", projectId=")
            .append(projectId)
            .append(')')
            .toString()

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            } else if (other !is ChangeService) {
                return false
            } else if (serviceId != other.serviceId) {
                return false
            } else if (projectId != other.projectId) {
                return false
            }
            return true
        }

        /**
         * For serviceId 3 and projectId "p" this gives 3 * 31 + 112 = 205.
         */
        override fun hashCode() = serviceId * 31 + projectId.hashCode()

        class ChangeServiceCreator : Parcelable.Creator<ChangeService> {

            // Reads the int before the string, matching the order writeToParcel uses.
            override fun createFromParcel(source: Parcel) = ChangeService(source.readInt(), source.readString()!!)

            override fun newArray(size: Int): Array<ChangeService?> = arrayOfNulls(size)
        }
    }

    /**
     * One instance exists, so default identity equality is enough and no equals or hashCode
     * override is needed.
     */
    object HighDemand : WizardEvent() {

        @JvmField val CREATOR: Parcelable.Creator<HighDemand> = HighDemandCreator()

        class HighDemandCreator : Parcelable.Creator<HighDemand> {

            // Discards the placeholder int and returns the singleton, so an unparcelled value is
            // identical to HighDemand.
            override fun createFromParcel(source: Parcel): HighDemand {
                source.readInt()
                return HighDemand
            }

            override fun newArray(size: Int): Array<HighDemand?> = arrayOfNulls(size)
        }
    }

    object FewSpecs : WizardEvent() {

        @JvmField val CREATOR: Parcelable.Creator<FewSpecs> = FewSpecsCreator()

        class FewSpecsCreator : Parcelable.Creator<FewSpecs> {

            // Discards the placeholder int and returns the FewSpecs singleton itself.
            override fun createFromParcel(source: Parcel): FewSpecs {
                source.readInt()
                return FewSpecs
            }

            override fun newArray(size: Int): Array<FewSpecs?> = arrayOfNulls(size)
        }
    }

    object ShowSummary : WizardEvent() {

        @JvmField val CREATOR: Parcelable.Creator<ShowSummary> = ShowSummaryCreator()

        class ShowSummaryCreator : Parcelable.Creator<ShowSummary> {

            // Discards the placeholder int and returns the ShowSummary singleton itself.
            override fun createFromParcel(source: Parcel): ShowSummary {
                source.readInt()
                return ShowSummary
            }

            override fun newArray(size: Int): Array<ShowSummary?> = arrayOfNulls(size)
        }
    }

    object ProfiXFlagRemoved : WizardEvent() {

        @JvmField val CREATOR: Parcelable.Creator<ProfiXFlagRemoved> = ProfiXFlagRemovedCreator()

        class ProfiXFlagRemovedCreator : Parcelable.Creator<ProfiXFlagRemoved> {

            // Discards the placeholder int and returns the ProfiXFlagRemoved singleton itself.
            override fun createFromParcel(source: Parcel): ProfiXFlagRemoved {
                source.readInt()
                return ProfiXFlagRemoved
            }

            override fun newArray(size: Int): Array<ProfiXFlagRemoved?> = arrayOfNulls(size)
        }
    }
}
