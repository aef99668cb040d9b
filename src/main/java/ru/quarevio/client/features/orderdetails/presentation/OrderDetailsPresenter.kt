/*
 * Drives the order details screen: it loads an order's details through the repository, keeps a
 * local list of pending and uploaded files beside them, and turns both into a flat list of rows
 * for the view. onStart either shows the summary state or begins observing status changes and
 * publish events, then calls loadDetails. Every later refresh goes back through loadDetails, which
 * stores the result in details and re-renders: pull to refresh, error retry, wizard return and
 * upload progress. All coroutines run on a resettable main-thread scope that onStop cancels.
 * Clicks open wizards, files, support or repeat flows through the router and log analytics events.
 */
package ru.quarevio.client.features.orderdetails.presentation

import android.os.Bundle
import android.os.Parcelable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import ru.quarevio.ActionButtonItem
import ru.quarevio.AddFileItem
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvents
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.DocumentFileItem
import ru.quarevio.ErrorData
import ru.quarevio.ErrorDataProvider
import ru.quarevio.ErrorHandler
import ru.quarevio.FilesBlockItem
import ru.quarevio.ImageFileItem
import ru.quarevio.MicroProfileItem
import ru.quarevio.OrderDetailItem
import ru.quarevio.OrderDetailsActions
import ru.quarevio.OrderDetailsGroupItem
import ru.quarevio.OrderDetailsItemsMapper
import ru.quarevio.OrderDetailsRouter
import ru.quarevio.OrderDetailsState
import ru.quarevio.OrderDetailsView
import ru.quarevio.OrderId
import ru.quarevio.OrderNumberItem
import ru.quarevio.OrderDetailsRepository
import ru.quarevio.ResettableScope
import ru.quarevio.ResourceProvider
import ru.quarevio.SummaryDescriptionItem
import ru.quarevio.SummaryTitleItem
import ru.quarevio.UploadingFile
import ru.quarevio.client.R
import ru.quarevio.client.core.common.WizardType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.client.features.orderdetails.data.OrderDetailsActionType
import ru.quarevio.client.features.orderdetails.data.OrderDetailsButtonsState
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock
import ru.quarevio.client.repositories.orders.data.details.OrderDetails
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.invoke
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

/**
 * Детали заявки
 */
class OrderDetailsPresenter(
        view: OrderDetailsView,
        router: OrderDetailsRouter,
        private val orderInteractor: OrderDetailsRepository,
        private val orderId: OrderId,
        private val analytics: Analytics,
        private val clickhouseLogger: AnalyticsTracker,
        private val itemsMapper: OrderDetailsItemsMapper,
        private val errorHandler: ErrorHandler,
        private val stringProvider: ResourceProvider,
) : BasePresenter<OrderDetailsView, OrderDetailsRouter>(view, router), OrderDetailsActions,
    ErrorDataProvider {

    /**
     * Handles failures of any coroutine launched on the scope without its own handler. It clears
     * isLoading so that a later loadDetails can start again, and passes the exception to the view
     * to show an error.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        isLoading = false
        view.invoke { showError(exception) }
    }
    /**
     * SupervisorJob keeps one failed child, such as an upload observer, from cancelling the status
     * and publish observers. Dispatchers.Main means the list changes and view calls in launched
     * blocks run on the main thread, except inside the explicit withContext(Dispatchers.IO)
     * sections.
     */
    private val scope = ResettableScope { CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler) }
    /**
     * Holds the last loaded details. It is null until the first load finishes, and each handler
     * that needs blocks returns early while it is null.
     */
    private var details: OrderDetails? = null
    /**
     * Guards loadDetails against overlapping requests. It is reset when a load finishes, in the
     * exception handler and in onStop.
     */
    private var isLoading = false //Флаг загрузки деталей в данный момент
    /**
     * Holds the last state passed to showState. Only the Details variant is read back, to check
     * isVisibilityChanging.
     */
    private var state: OrderDetailsState? = null
    /**
     * Set from the draft order fetched in loadDetails. While it stays null, the summary draft
     * check runs again on each load.
     */
    private var parentOrderId: String? = null
    /**
     * Copied from details.isRepeat on each load; it decides whether renderDetails adds the repeat
     * button.
     */
    private var repeatAllowed = false
    /**
     * Starts from the order id but is overwritten by onRestoreInstanceState, so after recreation
     * it holds the saved value.
     */
    private var isSummary = orderId.isSummary

    /**
     * Each of these flags limits its analytics event to one send per screen instance, and both
     * survive recreation through the bundle.
     */
    private var microProfileShown = false
    private var repeatActionShown = false

    /**
     * Local mirror of the files block: server files merged in by loadDetails plus files picked on
     * the device. Entries are replaced at the same index, so positions stay stable. Picked files
     * have id -1 and a non-null fileName holding their path, which is how the click and delete
     * handlers tell them apart from server files.
     */
    val files: ArrayList<UploadingFile> = arrayListOf()
    /**
     * While this flag is set, loadDetails skips merging server files into files.
     */
    val filesFrozenFlag = AtomicBoolean()
    /**
     * Local copy of the visibility flag; the toggle flips it and it is fed into the Details state.
     */
    private var visibleInBo = orderId.isVisibleInBo

    companion object {
        private const val KEY_MICRO_PROFILE_WAS_SHOWN = "KEY_MICRO_PROFILE_WAS_SHOWN"
        private const val KEY_REPEAT_ACTION_SHOWN = "KEY_REPEAT_ACTION_SHOWN"
        private const val KEY_IS_SUMMARY = "KEY_IS_SUMMARY"
    }

    override fun getScreenName() = "OrderDetails"

    override fun getErrorHandler(): ErrorHandler = errorHandler

    /**
     * Adds the order id and service name to each error report from this screen. The id is parsed
     * with toLong, so a numeric id is required.
     */
    override val errorData: (ErrorData) -> Unit
        get() = { data ->
            data.orderId = orderId.id.toLong()
            data.serviceName = orderId.serviceName
        }

    /**
     * Restores the two one-shot analytics flags and the summary flag; a missing key reads as
     * false.
     */
    override fun onRestoreInstanceState(bundle: Bundle) {
        microProfileShown = bundle.getBoolean(KEY_MICRO_PROFILE_WAS_SHOWN)
        repeatActionShown = bundle.getBoolean(KEY_REPEAT_ACTION_SHOWN)
        isSummary = bundle.getBoolean(KEY_IS_SUMMARY)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putBoolean(KEY_MICRO_PROFILE_WAS_SHOWN, microProfileShown)
        bundle.putBoolean(KEY_REPEAT_ACTION_SHOWN, repeatActionShown)
        bundle.putBoolean(KEY_IS_SUMMARY, isSummary)
    }

    override fun onStart() {
        // Branches on orderId.isSummary, while the analytics below branch on isSummary, which may
        // come from the saved bundle.
        if (orderId.isSummary) {
            state = OrderDetailsState.Summary
            view.showState(OrderDetailsState.Summary)
            orderInteractor.onSummaryOpened()
        } else {
            // A status update patches the cached details without a network reload.
            scope.launch {
                orderInteractor.observeOrderStatus(orderId.id).collect {
                    onOrderStatusChanged(it)
                }
            }

            // A publish event triggers a silent reload with no progress indicator.
            scope.launch {
                orderInteractor.observePublishEvents(orderId.id).collect {
                    loadDetails(ProgressType.NONE)
                }
            }

            // Server updates start here and are stopped in onStop, pairing with the observers
            // above.
            orderInteractor.startOrderUpdates(orderId.id, orderId.source)
        }

        // Re-shows cached details at once when the screen comes back, before the fresh load
        // completes.
        details?.let { details -> view.invoke { renderDetails(details) } }

        // On the first start details is null, so a skeleton is shown; later starts refresh
        // silently.
        loadDetails(if (details == null) ProgressType.SKELETON else ProgressType.NONE)

        // A summary logs only the tracker event; a details screen also logs the general analytics
        // event.
        val clickhouseEvent = if (isSummary) {
            ClickhouseEvent.PageOrderSummaryShown(
                    orderId.id
            )
        } else {
            analytics.log(AnalyticsEvents.OrderDetailsShown(orderId.serviceId, orderId.serviceName, orderId.id, orderId.isVisibleInBo))
            ClickhouseEvent.PageOrderDetailsShownEvent(
                    orderId = orderId.id
            )
        }
        clickhouseLogger.log(clickhouseEvent)
    }

    /**
     * Cancelling the scope stops the observers and any load in flight. isLoading is cleared here
     * because a cancelled load does not reach its own reset, and the next onStart could not load
     * otherwise.
     */
    override fun onStop() {
        orderInteractor.stopOrderUpdates()
        scope.cancel()
        isLoading = false
    }

    /**
     * Открытие мастера для редактирования блока
     */
    override fun onBlockClicked(id: Int) {
        // Only default and files blocks open the edit wizard; other block types and unknown ids
        // are ignored.
        val details = details ?: return
        when (val block = details.blocks.find { it.id == id }) {
            is OrderDetailBlock.DefaultBlock -> openWizard(block.domain, block.title, block.sessionId, id, false)
            is OrderDetailBlock.FilesBlock -> openWizard(block.domain, block.title, block.sessionId, id, false)
            else -> {
            }
        }
    }

    override fun onFileClicked(fileId: Long, fileName: String?) {
        // A server file is looked up by id and opened. Id -1 marks a local file, so the id lookup
        // is skipped and the file is found by fileName instead. It is then handed to
        // uploadErrorFile, which re-uploads it unless it is still loading.
        val path = files.takeIf { fileId != -1L }?.find { it.id == fileId }?.path
        when {
            path != null -> router.openFile(path)
            else -> {
                val uploadingFile = files.find { it.fileName == fileName } ?: return
                uploadErrorFile(uploadingFile)
            }
        }
    }

    /**
     * Удалить файл
     */
    override fun onDeleteFileClicked(fileId: Long, fileName: String?) {
        // The file is marked deleted in place first, so its row disappears at once. New files stop
        // there; server files are then removed on the server.
        val details = details ?: return
        // The file is matched by fileName when one is given, otherwise by id; if neither matches,
        // nothing happens.
        val fileIndex = when {
            fileName != null -> files.indexOfFirst { it.fileName == fileName }.takeIf { it != -1 }
            else -> null
        } ?: files.indexOfFirst { it.id == fileId }.takeIf { it != -1 } ?: return
        // Removing and re-inserting at the same index keeps the other files in their positions.
        val removedFile = files.removeAt(fileIndex)
        files.add(fileIndex, removedFile.copy(isDeleted = true))
        view.invoke { renderDetails(details) }
        //fileName указан только для новых файлов
        if (fileName != null) return
        // The index captured before the suspending call is reused after it. On failure the
        // original entry goes back at that index and the row reappears.
        scope.launch {
            val result = orderInteractor.removeFile(orderId.id.toLong(), fileId)
            files.removeAt(fileIndex)
            if (!result.isSuccess) {
                // возвращаем файл, если удалить не удалось
                files.add(fileIndex, removedFile)
                view.invoke { renderDetails(details) }
            }
        }
    }

    /**
     * A server image opens in the gallery, positioned at the clicked image among the images whose
     * fileName is null, falling back to index 0. A local image goes to uploadErrorFile instead.
     */
    override fun onFileImageClicked(fileId: Long, fileName: String?) {
        files.takeIf { fileId != -1L }?.find { it.id == fileId }?.let {
            // Example: files are [image A, document B, local image C, image D]. Clicking D gives
            // images [A, D] and index 1.
            val images = files.filter { it.type == FileType.IMAGE && it.fileName == null }
            val selectedImageIndex = images
                    .indexOfFirst { it.id == fileId }
                    .takeIf { it != -1 } ?: 0
            router.showImages(selectedImageIndex, images.map { it.path })
        } ?: run {
            val image = files.find { it.fileName == fileName } ?: return
            uploadErrorFile(image)
        }
    }

    /**
     * Добавить файл
     */
    override fun onAddFileClicked() {
        val details = details ?: return
        val filesBlock = details.blocks.find { it is OrderDetailBlock.FilesBlock } as? OrderDetailBlock.FilesBlock ?: return
        // Example: with a maximum of 10 and 8 files, 10 - 8 = 2 > 1 gives true; with 9 files, 1 >
        // 1 gives false.
        val canAddMore = filesBlock.maxAvailableCount - filesBlock.files.size > 1
        view.invoke { showAddFile(filesBlock, canAddMore) }
    }

    /**
     * Предметы
     */
    override fun onSubjectsClicked() {
        val details = details ?: return
        // The subjects wizard opens for the first subjects block; without one, nothing happens.
        val subjectsBlock = details.blocks.find { it is OrderDetailBlock.OrderSubjectsBlock } as? OrderDetailBlock.OrderSubjectsBlock ?: return
        openWizard(subjectsBlock.domain, subjectsBlock.title, subjectsBlock.sessionId, subjectsBlock.id, false)
    }

    /**
     * The source type and parcelable are not used; every chosen path is uploaded as an image.
     */
    override fun onPhotosChosen(list: List<String>, type: ChoosePhotoFromLocalType, parcelable: Parcelable?) {
        uploadFiles(list, FileType.IMAGE)
    }

    override fun onDocumentsChosen(list: List<String>, parcelable: Parcelable?) {
        uploadFiles(list, FileType.DOCUMENT)
    }

    /**
     * Capture, pick and document-pick callbacks only log analytics; uploads start from
     * onPhotosChosen and onDocumentsChosen.
     */
    override fun onPhotoCaptured(photo: Parcelable?) {
        trackFileUploadClicked(ru.quarevio.shared.clickhouse.data.FileType.PHOTO)
    }

    override fun onPhotoPicked(photo: Parcelable?) {
        trackFileUploadClicked(ru.quarevio.shared.clickhouse.data.FileType.PHOTO)
    }

    override fun onDocumentPicked(document: Parcelable?) {
        trackFileUploadClicked(ru.quarevio.shared.clickhouse.data.FileType.DOCUMENT)
    }

    /**
     * Повторная загрузка деталей после ошибки
     */
    override fun onErrorRetryClicked() {
        // The error is hidden before reloading, so the progress bar takes its place.
        view.invoke { hideError() }
        loadDetails(ProgressType.PROGRESS_BAR)
    }

    override fun onRefresh() {
        loadDetails(ProgressType.NONE)
    }

    /**
     * The card-seen event is sent once; the section is summary or details, depending on isSummary.
     */
    override fun onMicroProfileCardSeen() {
        if (microProfileShown) return
        val screenName = if (isSummary) {
            FromSection.PAGE_ORDER_SUMMARY
        } else {
            FromSection.PAGE_ORDER_DETAILS
        }
        clickhouseLogger.log(
                ClickhouseEvent.ClientMicroProfileCardSeen(
                        orderId = orderId.id,
                        fromSection = screenName
                )
        )

        microProfileShown = true
    }

    override fun onAccountMistakeClicked() {
        val screenName = if (isSummary) {
            FromSection.PAGE_ORDER_SUMMARY
        } else {
            FromSection.PAGE_ORDER_DETAILS
        }

        clickhouseLogger.log(
                ClickhouseEvent.ClientMicroProfileMistakeClicked(
                        orderId = orderId.id,
                        fromSection = screenName
                )
        )

        view.invoke { showAccountMistakeDialog() }
    }

    /**
     * With nothing loaded, the status change is dropped and details stays null. Otherwise the copy
     * with the new status is stored and re-rendered.
     */
    override fun onOrderStatusChanged(status: OrderStatus) {
        val details = details?.copy(status = status) ?: run {
            details = null
            return
        }
        this.details = details
        view.invoke { renderDetails(details) }
    }

    override fun onNumberLongClicked(number: String) {
        view.invoke {
            // The label comes from resources and the number is copied as given, followed by a
            // confirmation message.
            copyToClipboard(stringProvider.getString(R.string.order_details_clipboard_label), number)
            showMessage(R.string.order_details_clipboard_message)
        }
    }

    override fun onVisibleInBoToggleClicked() {
        // Clicks are ignored while the shown Details state reports a change in progress. The event
        // is chosen from the value before the toggle. The new value is then sent and stored
        // locally without waiting for a result.
        if ((state as? OrderDetailsState.Details)?.isVisibilityChanging == true) return
        if (visibleInBo) {
            clickhouseLogger.log(
               ClickhouseEvent.OrderVisibleInBoEnableClicked(
                    this.orderId.id,
                    FromSection.PAGE_ORDER_DETAILS
                )
            )
        } else {
            clickhouseLogger.log(
               ClickhouseEvent.OrderVisibleInBoDisabledClicked(
                    orderId = this.orderId.id,
                    fromSection = FromSection.PAGE_ORDER_DETAILS
                )
            )
        }
        orderInteractor.setVisibleInBo(orderId.id.toLong(), !visibleInBo)
        visibleInBo = !visibleInBo
    }

    /**
     * Repeat orders publish through publishRepeatOrder and summaries through publish. In any other
     * case nothing is published, but the progress still shows and hides and the order still opens.
     * If publishing throws, the scope handler takes over, so hidePublishProgress and navigation
     * are skipped.
     */
    override fun onPublishButtonClicked() {
        scope.launch {
            view.invoke { showPublishProgress() }
            if (details?.isRepeat == true) {
                clickhouseLogger.log(ClickhouseEvent.RepeatOrderPublishClicked(orderId.id))
                withContext(Dispatchers.IO) {
                    orderInteractor.publishRepeatOrder(orderId.id)
                }
            } else if (isSummary) {
                clickhouseLogger.log(
                        ClickhouseEvent.OrderSummaryPublishClicked(orderId.id)
                )
                withContext(Dispatchers.IO) {
                    orderInteractor.publish(orderId.id)
                }
            }
            view.invoke { hidePublishProgress() }
            router.openOrder(orderId.id.toLong(), true)
        }
    }

    private fun trackFileUploadClicked(fileType: ru.quarevio.shared.clickhouse.data.FileType) {
        clickhouseLogger.log(
                ClickhouseEvent.WizardUploadFileClicked(
                        orderId.id,
                        fileType,
                        null
                )
        )
    }

    override fun onActionClicked(type: OrderDetailsActionType) {
        val from = FromSection.PAGE_ORDER_DETAILS
        when (type) {
            OrderDetailsActionType.CANCEL -> {
                // Cancel needs loaded details and a cancel block; the wizard then opens in cancel
                // mode.
                val currentDetails = details ?: return
                clickhouseLogger.log(
                        ClickhouseEvent.OrderCancelClickedEvent(
                                orderId = orderId.id,
                                fromSection = from
                        )
                )
                if (currentDetails.isRepeat && currentDetails.isFirstSummary) {
                    clickhouseLogger.log(
                            ClickhouseEvent.RepeatOrderCancelClicked(orderId = orderId.id)
                    )
                }
                val cancelBlock = currentDetails.blocks.find { it is OrderDetailBlock.OrderCancelBlock }
                        as? OrderDetailBlock.OrderCancelBlock ?: return
                openWizard(cancelBlock.domain, cancelBlock.title, cancelBlock.sessionId, cancelBlock.id, true)
            }
            OrderDetailsActionType.SUPPORT -> {
                clickhouseLogger.log(
                        ClickhouseEvent.OrderSupportClickedEvent(
                                orderId = orderId.id,
                                fromSection = from
                        )
                )
                // Without a support chat id, only the event is logged.
                orderId.supportChatId?.let { supportChatId ->
                    router.openSupport(supportChatId, orderId)
                }
            }
            OrderDetailsActionType.REPEAT -> {
                // This handler replaces the scope's handler for this coroutine only, so a failed
                // repeat shows an error without touching isLoading.
                val repeatExceptionHandler = CoroutineExceptionHandler { _, exception ->
                    view.invoke { showError(exception) }
                }
                scope.launch(repeatExceptionHandler) {
                    router.openRepeatedOrder(orderInteractor.repeat(orderId.id))
                }
            }
        }
    }

    override fun onActionButtonShown(type: OrderDetailsActionType) {
        when (type) {
            OrderDetailsActionType.REPEAT -> {
                // The repeat bar event is sent once per screen instance; other action types log
                // nothing here.
                if (repeatActionShown) return
                clickhouseLogger.log(
                        ClickhouseEvent.RepeatOrderBarShown(
                                orderId = orderId.id,
                                fromSection = FromSection.PAGE_ORDER_DETAILS
                        )
                )
                repeatActionShown = true
            }
            else -> {
            }
        }
    }

    override fun onWizardResult(type: WizardType?) {
        // Returning from a details-edit wizard closes this screen. A null type leaves everything
        // as it is. Any other wizard type, such as cancel, reloads with a progress bar.
        when (type) {
            WizardType.ORDER_DETAILS -> {
                analytics.log(AnalyticsEvents.WizardFinished(orderId.id))
                router.exit()
            }
            null -> {
            }
            else -> {
                loadDetails(ProgressType.PROGRESS_BAR)
            }
        }
    }

    /**
     * Собираем элементы списка из деталей заявки и отрисовываем их
     */
    internal fun OrderDetailsView.renderDetails(details: OrderDetails) {
        // As an extension on the view it runs inside view.invoke blocks. Rows come in this order:
        // summary header for an editable first summary, block rows, micro profile, order number
        // with date, then action buttons for orders past their first summary.
        val hasSupport = orderId.supportChatId != null
        val items = mutableListOf<Any>()
        if (details.canEdit && details.isFirstSummary) {
            items.add(SummaryTitleItem(details.summaryView.title))
            items.add(SummaryDescriptionItem(details.summaryView.comment))
        }
        details.blocks.forEach { block ->
            when (block) {
                is OrderDetailBlock.DefaultBlock -> {
                    // A block with several items becomes a group only if at least two items have a
                    // value or a title. Example: three items with two blank collapse into one row
                    // titled by the block, showing the remaining item's value.
                    val blockItems = block.items
                    val item = if (blockItems.size > 1) {
                        val nestedItems = blockItems.mapNotNull { blockItem ->
                            if (blockItem.value.isEmpty() && blockItem.title.isNullOrEmpty()) {
                                null
                            } else {
                                OrderDetailItem(block.id, blockItem.title?.takeIf { it.isNotEmpty() }, blockItem.value, false, true)
                            }
                        }
                        if (nestedItems.size > 1) {
                            OrderDetailsGroupItem(block.id, nestedItems, block.canEdit)
                        } else {
                            OrderDetailItem(
                                    block.id,
                                    block.title,
                                    nestedItems.firstOrNull()?.value?.takeIf { it.isNotEmpty() },
                                    block.canEdit,
                                    false
                            )
                        }
                    } else {
                        OrderDetailItem(
                                block.id,
                                block.title,
                                blockItems.firstOrNull()?.value?.takeIf { it.isNotEmpty() },
                                block.canEdit,
                                false
                        )
                    }
                    items.add(item)
                }
                is OrderDetailBlock.FilesBlock -> {
                    // Rows come from the local files list, not from block.files, so pending and
                    // failed uploads appear too; entries marked deleted are skipped.
                    val fileItems = files.mapNotNullTo(mutableListOf<Any>()) { file ->
                        if (file.isDeleted) {
                            null
                        } else {
                            when (file.type) {
                                FileType.DOCUMENT -> DocumentFileItem(file.id, file.name, file.isLoading, file.fileName, file.hasError)
                                FileType.IMAGE -> ImageFileItem(file.id, file.path, file.isLoading, file.fileName, file.hasError)
                            }
                        }
                    }
                    // The add row appears while the number of entries in files, counting ones
                    // marked deleted, is below the block's maximum.
                    if (files.size < block.maxAvailableCount) {
                        fileItems.add(AddFileItem())
                    }
                    items.add(FilesBlockItem(block.title, details.canEdit, fileItems))
                }
                else -> {
                }
            }
        }
        // The profile card is added only when the name is not empty.
        details.orderClient?.let { profile ->
            val name = profile.name
            if (!name.isNullOrEmpty()) {
                items.add(MicroProfileItem(name, profile.registrationDate, profile.confirmedContactsComment, profile.avatarUrl))
            }
        }
        // createDate is formatted with the mapper's shared date format.
        val date = itemsMapper.dateFormat.format(java.util.Date(details.createDate.unixMillisLong))
        items.add(OrderNumberItem(details.orderId.toString(), date))
        if (!details.isFirstSummary) {
            // Cancel is offered only for orders that are not completed, and only if the server
            // sent a cancel block.
            if (!details.status.isCompleted()) {
                val cancelBlock = details.blocks.firstOrNull { it is OrderDetailBlock.OrderCancelBlock }
                        as OrderDetailBlock.OrderCancelBlock?
                if (cancelBlock != null) {
                    items.add(ActionButtonItem(cancelBlock.title, OrderDetailsActionType.CANCEL))
                }
            }
            if (repeatAllowed) {
                items.add(
                        ActionButtonItem(
                                itemsMapper.resources.getString(R.string.order_details_repeat_order_button),
                                OrderDetailsActionType.REPEAT
                        )
                )
            }
            if (hasSupport) {
                items.add(
                        ActionButtonItem(
                                itemsMapper.resources.getString(R.string.order_details_support_button),
                                OrderDetailsActionType.SUPPORT
                        )
                )
            }
        }
        showItems(items)
        // Repeat takes priority over summary: a repeat order in summary mode gets the REPEAT_ORDER
        // buttons.
        setButtonsState(
                when {
                    details.isRepeat && isSummary -> OrderDetailsButtonsState.REPEAT_ORDER
                    isSummary -> OrderDetailsButtonsState.SUMMARY
                    else -> OrderDetailsButtonsState.DEFAULT
                }
        )
        // Subjects are editable only if a subjects block exists and allows editing.
        val subjectsBlock = details.blocks.firstOrNull { it is OrderDetailBlock.OrderSubjectsBlock }
                as OrderDetailBlock.OrderSubjectsBlock?
        setSubjectsEditable(subjectsBlock?.canEdit == true)
        // The toolbar of a published order carries its responses switch.
        if (!isSummary) {
            // Stored in state so that the visibility toggle can read it back; an empty comment is
            // passed as null.
            val contentState = OrderDetailsState.Details(
                    details.summaryView.title, null, null, details.summaryView.comment.takeIf { it.isNotEmpty() },
                    details.canEdit, visibleInBo, false
            )
            state = contentState
            showState(contentState)
        }
    }

    /**
     * Открываем мастер, который позволит отредактировать данные
     */
    private fun openWizard(domain: String?, title: String?, sessionId: String?, blockId: Int, isCancel: Boolean) {
        // The city falls back from the order's city to the repository's current city, then to an
        // empty string. A non-numeric order id is passed as null.
        val wizardType = if (isCancel) WizardType.CANCEL_ORDER else WizardType.ORDER_DETAILS
        val city = orderId.city ?: orderInteractor.getCity()?.name ?: ""
        router.openWizard(domain, wizardType, title, sessionId, blockId, city, orderId.id.toLongOrNull(), isSummary)
    }

    /**
     * Загружаем детали заявки
     */
    private fun loadDetails(progressType: ProgressType) {
        // The indicator is shown even when a load is already running; in that case no second
        // request starts.
        when (progressType) {
            ProgressType.PROGRESS_BAR -> view.invoke { showProgress() }
            ProgressType.SKELETON -> view.invoke { showSkeleton() }
            ProgressType.NONE -> {
            }
        }
        if (isLoading) return
        isLoading = true
        scope.launch {
            // For a summary whose parent id is still unknown, the order is fetched first. If it is
            // no longer a draft, the screen switches to the regular order screen and this load
            // ends there.
            if (orderId.isSummary && parentOrderId == null) {
                val id = orderId.id.toLong()
                val order = orderInteractor.getOrder(id)
                // заявка уже не черновик - открываем обычный экран заявки
                if (!order.isDraft) {
                    router.openOrder(id, false)
                    return@launch
                }
                parentOrderId = order.parentId
            }
            val details = orderInteractor.getOrderDetails(orderId.id)
            this@OrderDetailsPresenter.details = details
            repeatAllowed = details.isRepeat
            val filesBlock = details.findFilesBlock()
            // Server files not yet in files are appended. Existing entries, including local marks
            // such as deleted, are kept as they are.
            if (filesBlock != null && !filesFrozenFlag.get()) {
                filesBlock.files.forEach { file ->
                    if (files.find { it.id == file.fileId } == null) {
                        files.add(UploadingFile(file.fileId, file.fileUrl, FileType.findByApiValue(file.type.apiValue), file.fileName, null))
                    }
                }
            }
            // isLoading is cleared before the isActive check, so a coroutine cancelled after its
            // last suspension still releases the guard.
            isLoading = false
            if (!isActive) return@launch
            view.invoke { renderDetails(details) }
            // Only on the details screen of an order still flagged as a first summary is the
            // server told that the summary was shown.
            if (!isSummary && details.isFirstSummary) {
                withContext(Dispatchers.IO) {
                    orderInteractor.markSummaryShown(orderId.id)
                }
            }
        }
    }

    /**
     * Повторно загружаем файл, загрузка которого завершилась ошибкой
     */
    private fun uploadErrorFile(file: UploadingFile) {
        // Files already loading are ignored, so no duplicate upload starts. The entry is swapped
        // for a loading copy before the upload starts. The upload has no session id, and its
        // progress arrives through collectUploadResult.
        if (file.isLoading) return
        val details = details ?: return
        // заранее отрисовываем загрузку файла
        val index = files.indexOf(file)
        val loadingFile = file.copy(isLoading = true, hasError = false)
        files.removeAt(index)
        files.add(index, loadingFile)
        view.invoke { renderDetails(details) }
        val uploadId = orderInteractor.startUpload(orderId.id.toLong(), null, mapOf(file.path to file.type))
        collectUploadResult(uploadId)
    }

    private fun uploadFiles(list: List<String>, type: FileType) {
        val details = details ?: return
        val filesBlock = details.findFilesBlock() ?: return
        scope.launch {
            // New entries get id -1, the name after the last slash (for example /sdcard/a/b.jpg
            // gives b.jpg), the full path as fileName, and the loading mark. The same paths are
            // then sent with the files block's session id.
            files.addAll(list.map { path -> UploadingFile(-1L, path, type, path.substringAfterLast('/'), path, true) })
            view.invoke { renderDetails(details) }
            val uploadId = orderInteractor.startUpload(orderId.id.toLong(), filesBlock.sessionId, list.associateWith { type })
            collectUploadResult(uploadId)
        }
    }

    /**
     * Each emission of upload progress triggers a silent reload that merges new server files into
     * files. Reloads that overlap a running one are skipped by isLoading.
     */
    private fun collectUploadResult(uploadId: String) {
        scope.launch {
            orderInteractor.observeUpload(uploadId).collect {
                loadDetails(ProgressType.NONE)
            }
        }
    }

    /**
     * Maps the upload file type to the tracker's file type; an image becomes PHOTO.
     */
    private fun FileType.toClickhouseType() = when (this) {
        FileType.DOCUMENT -> ru.quarevio.shared.clickhouse.data.FileType.DOCUMENT
        FileType.IMAGE -> ru.quarevio.shared.clickhouse.data.FileType.PHOTO
    }

    /**
     * Sets how loadDetails shows a load: a progress bar for retries and wizard returns, a skeleton
     * on the first start, and nothing for silent refreshes.
     */
    enum class ProgressType {
        PROGRESS_BAR,
        SKELETON,
        NONE
    }
}
