package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.client.features.orderdetails.data.OrderDetailsButtonsState
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock

/**
 * The order details screen as its presenter drives it. The presenter's calls (show*, set*) lead to the
 * screen's own members (render*, update*, submit*).
 */
interface OrderDetailsView {
    fun setProgressVisible(visible: Boolean)
    fun setContentVisible(visible: Boolean)
    fun renderState(state: OrderDetailsState)
    fun updateButtons(type: OrderDetailsButtonsState)
    fun switchPublishState(isLoading: Boolean)
    fun showChooseFileDialog(isMultiSelect: Boolean)
    fun openFilePicker(filePaths: List<String>, isMultiSelect: Boolean)
    fun submitItems(list: List<OrderDetailsListItem>)
    fun copyToClipboard(targetLabel: String, targetText: String)
    fun setSubjectsEditable(editable: Boolean)
    fun showError(error: Throwable)
    fun showMessage(@StringRes message: Int)
    fun showAccountMistakeDialog()

    fun showState(state: OrderDetailsState) = renderState(state)
    fun showProgress() = setProgressVisible(true)
    fun showSkeleton() = setProgressVisible(true)

    /** An error shows as a passing message, so a retry has nothing left to hide. */
    fun hideError() = Unit

    /** The rows end the loading. */
    fun showItems(items: List<Any>) {
        submitItems(items.map { it as OrderDetailsListItem })
        setProgressVisible(false)
    }

    fun setButtonsState(state: OrderDetailsButtonsState) = updateButtons(state)
    fun showAddFile(filesBlock: OrderDetailBlock.FilesBlock, canAddMore: Boolean) = showChooseFileDialog(canAddMore)
    fun showPublishProgress() = switchPublishState(true)
    fun hidePublishProgress() = switchPublishState(false)
}
