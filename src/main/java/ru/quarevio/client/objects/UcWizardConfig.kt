package ru.quarevio.client.objects

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo

/**
 * Конфигурация работы внутреннего мастера для размещения заказа
 *
 * @property pServiceInfo настройки услуги ([PServiceInfo]).
 * @property profileInfo настройки дальнейшего поведения после размещения заказа ([ProfileOrderInfo])
 * @property orderSource источник размещения заказа
 * @property searchQuery поисковый запрос, <b>началось ли размещение заказа из поиска</b>
 * @property sessionId идентификатор начатой сессии (чтобы предзаполнить поля)
 * @property orderIdToRepeatSession идентификатор заказ, на основании которого требуется создать новый
 * @property forceNew требуется ли создание нового заказа (даже если существует черновик)
 */
@Serializable
data class UcWizardConfig(
    var pServiceInfo: PServiceInfo?,
    val profileInfo: ProfileOrderInfo? = null,
    val orderSource: OrderSource? = null,
    val searchQuery: String? = null,
    val sessionId: String? = null,
    val orderIdToRepeatSession: String? = null,
    val forceNew: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UcWizardConfig> {
            override fun createFromParcel(parcel: Parcel): UcWizardConfig {
                // Nested parcelables are resolved with this class's class loader.
                return UcWizardConfig(
                    parcel.readParcelable<PServiceInfo>(UcWizardConfig::class.java.classLoader),
                    parcel.readParcelable(UcWizardConfig::class.java.classLoader),
                    if (parcel.readInt() == 0) null else OrderSource.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<UcWizardConfig?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Fields are written in exactly the order createFromParcel reads them, so changing or adding a
     * field on one side only misreads every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(pServiceInfo, flags)
        parcel.writeParcelable(profileInfo, flags)
        // A 0/1 presence flag comes before the name so that null survives. On read, valueOf throws
        // IllegalArgumentException if the stored name matches no OrderSource constant.
        if (orderSource == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(orderSource.name)
        }
        parcel.writeString(searchQuery)
        parcel.writeString(sessionId)
        parcel.writeString(orderIdToRepeatSession)
        // Stored as 1 or 0, and createFromParcel treats any nonzero int as true.
        parcel.writeInt(if (forceNew) 1 else 0)
    }

}
