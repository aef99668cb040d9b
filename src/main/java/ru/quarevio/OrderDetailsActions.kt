/*
 * Rows, file pickers, dialogs and buttons of the details screen report here by id or by type.
 */
package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.client.features.orderdetails.data.OrderDetailsActionType
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.core.common.WizardType

/** What the rows and dialogs of the order details screen report to its presenter. */
interface OrderDetailsActions {
    /**
     * Sent with an editable detail or group row's blockId when that row is tapped.
     */
    fun onBlockClicked(id: Int)
    fun onFileClicked(fileId: Long, fileName: String?)
    /**
     * The adapter sends this on a long tap of an editable image or document cell.
     */
    fun onDeleteFileClicked(fileId: Long, fileName: String?)
    fun onFileImageClicked(fileId: Long, fileName: String?)
    fun onAddFileClicked()
    fun onSubjectsClicked()
    fun onPhotosChosen(list: List<String>, type: ChoosePhotoFromLocalType, parcelable: Parcelable?)
    fun onDocumentsChosen(list: List<String>, parcelable: Parcelable?)
    fun onPhotoCaptured(photo: Parcelable?)
    fun onPhotoPicked(photo: Parcelable?)
    fun onDocumentPicked(document: Parcelable?)
    fun onErrorRetryClicked()
    fun onRefresh()
    fun onMicroProfileCardSeen()
    /**
     * Sent when the micro profile row is tapped.
     */
    fun onAccountMistakeClicked()
    fun onOrderStatusChanged(status: OrderStatus)
    /**
     * Sent on a long tap of the order number row, with the number's text.
     */
    fun onNumberLongClicked(number: String)
    fun onVisibleInBoToggleClicked()
    fun onPublishButtonClicked()
    fun onActionClicked(type: OrderDetailsActionType)
    fun onActionButtonShown(type: OrderDetailsActionType)
    fun onWizardResult(type: WizardType?)
}
