package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** The preset screen's argument: the preset offered for an order, with the order's preset status. */
@Parcelize
data class PresetData(
    val presetId: String,
    val presetType: PaywallType,
    val orderDetails: PresetOrderDetails,
) : InjectionComponent

@Parcelize
data class PresetOrderDetails(
    val orderId: String?,
    val price: String?,
    val status: PresetStatus,
    val location: PresetOrderLocation? = null,
) : Parcelable

/** The preset's page: title, header, bonus, options, and who to ask. */
@Parcelize
data class PresetStatus(
    val title: String?,
    val headerTitle: String?,
    val headerText: String?,
    val headerImage: String?,
    val bonus: PresetBonus? = null,
    val options: List<PresetStatusOption> = emptyList(),
    val contact: PresetContact = PresetContact(null),
    val note: String? = null,
) : Parcelable

@Parcelize
data class PresetBonus(val title: String?, val text: String?) : Parcelable

@Parcelize
data class PresetStatusOption(val title: String?, val text: String?) : Parcelable

@Parcelize
data class PresetContact(val phone: String?) : Parcelable

@Parcelize
data class PresetOrderLocation(val orderNumber: String?) : Parcelable

/** The preset page's rows: the header and the bonus (options are [PresetOptionItem]s). */
data class PresetHeaderItem(val title: String?, val text: String?, val image: String?)

data class PresetBonusItem(val title: String?, val text: String?)

/** A preset order: whether it was made, its number, and where the work is. */
class PresetOrderResult(val isCreated: Boolean, val orderNumber: String?, val city: String?, val address: String?)

/** Makes the order of a preset. */
interface PresetOrderRepository {
    suspend fun createOrder(presetId: String, orderId: String?): PresetOrderResult
}

/** What the preset screen does outside itself: calls, the support chat, the preset info page. */
interface PresetInteractor {
    /** Calls the phone; [onUnavailable] runs when the device can't call. */
    fun callPhone(phone: String?, onUnavailable: () -> Unit)
    fun openChat(phone: String?)
    fun openPresetInfo(presetId: Long, presetType: PaywallType)
}

/** Builds the preset page's rows. */
interface PresetMapper

/** The preset screen. */
interface PresetScreen {
    fun setTitle(title: String?)
    fun showItems(items: List<Any>)
    fun showHeader(contact: PresetContact, note: String?, price: String?)
    fun showSnackbar(@androidx.annotation.StringRes messageRes: Int)
    fun setOrderInProgress(inProgress: Boolean)
    fun showDialog(dialog: DialogBuilder)
    fun showOrderCreated(city: String?, address: String?)
}

/** What the preset screen calls on its presenter. */
interface PresetPresenter : Presenter {
    fun onDescriptionPhoneClicked(phone: String?)
    fun onOrderClicked()
    fun onQuestionClicked()
    fun onBackPressed()
    fun onPresetInfoClicked()
    fun getAnalyticsName(): String
    fun onDialogResult(action: String, dialogResult: DialogResult)
}
