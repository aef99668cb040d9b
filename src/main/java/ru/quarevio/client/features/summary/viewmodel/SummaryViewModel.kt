/*
 * Loads an order draft's summary through SummaryInteractor, turns it into list items with
 * SummaryMapper, and publishes the draft into an order. Every load goes through loadSummary, which
 * uses the isLoading flag to stop a second load from starting while one is running. Each caller
 * passes its own exception handler, and that handler decides how a failed load appears on screen.
 * Publishing either marks failing questions with validation rows, or starts uploading attached
 * files and then opens the created order. All reads go through requireState(), so the state must
 * exist before any callback runs.
 */
package ru.quarevio.client.features.summary.viewmodel

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement
import ru.quarevio.AlertData
import ru.quarevio.AnalyticsTracker
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.DefaultQuestionItem
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.ErrorState
import ru.quarevio.EventContext
import kotlinx.coroutines.flow.FlowCollector
import ru.quarevio.LoadingState
import ru.quarevio.SummaryParams
import ru.quarevio.SummaryOrderRepository
import ru.quarevio.QuestionWithFilesItem
import ru.quarevio.RetryErrorHandler
import ru.quarevio.SummaryScreenState
import ru.quarevio.SummaryActions
import ru.quarevio.SummaryInteractor
import ru.quarevio.SummaryItem
import ru.quarevio.SummaryRouter
import ru.quarevio.UploadState
import ru.quarevio.ValidationItem
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.features.summary.view.list.SummaryMapper
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.UploadError
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.shared.summary.data.FileType
import ru.quarevio.shared.summary.data.SummaryEvent
import ru.quarevio.toMessageRes
import ru.quarevio.toTitleRes
import ru.quarevio.client.services.filesupload.data.FileType as DataFileType
import ru.quarevio.shared.clickhouse.data.FileType as ClickhouseFileType

internal class SummaryViewModel(
    private val orders: SummaryOrderRepository,
    private val orderParams: SummaryParams,
    private val summaryRepository: SummaryInteractor,
    private val summaryRouter: SummaryRouter,
    private val mapper: SummaryMapper,
    override val errorTracker: ErrorTracker,
    private val analytics: AnalyticsTracker,
) : BaseViewModel<SummaryScreenState.SummaryState, SummaryScreenState>(), SummaryActions {

    override val errorScreenName: String = SCREEN_NAME

    /**
     * The getter reads the current state on every access, so code after a setState call, including
     * code inside the error handlers, sees the new values.
     */
    private val state: SummaryScreenState get() = requireState()

    override fun onStateInitialized() = Unit

    /**
     * The error is cleared first so the full-screen error goes away before the quiet reload
     * starts.
     */
    override fun onResetAndRetry() {
        setState(state.copy(error = null))
        retry()
    }

    override fun onRetry() = onResetAndRetry()

    /**
     * Reloads without a loading indicator. A failure is shown as a full-screen error by
     * FullScreenErrorHandler.
     */
    override fun retry() {
        loadSummary(withLoading = false, errorHandler = FullScreenErrorHandler(), isForceUpdate = false)
    }

    /**
     * A pull-to-refresh reload that shows LoadingState.Loading and passes failures to
     * RetryErrorHandler.
     */
    override fun onRefresh() {
        loadSummary(withLoading = true, errorHandler = RetryErrorHandler(this), isForceUpdate = false)
    }

    /**
     * Every start reloads quietly, and a failure here is only logged. The page-shown event is
     * tracked on every start, not just the first.
     */
    override fun onStart(owner: LifecycleOwner) {
        loadSummary(withLoading = false, errorHandler = LoggingErrorHandler(), isForceUpdate = false)
        analytics.track(
            ClickhouseEvent.PageOrderSummaryShown(orderParams.draftId)
        )
    }

    /**
     * isLoading works as a guard against overlapping loads and is set before launchWork, so a
     * second call made before the coroutine runs also returns early. On success the final setState
     * clears it. LoggingErrorHandler and FullScreenErrorHandler also clear it.
     */
    private fun loadSummary(withLoading: Boolean, errorHandler: CoroutineExceptionHandler, isForceUpdate: Boolean) {
        if (state.isLoading) return
        setState(state.copy(isLoading = true))

        launchWork(errorHandler) {
            if (withLoading) setState(state.copy(loading = LoadingState.Loading))

            // isForceUpdate is true only when onSummaryClosed reloads after the summary was not
            // updated.
            val summaryData = summaryRepository.loadSummary(orderParams.draftId, isForceUpdate)

            val newItems = mapper.transform(summaryData.summary)
            // Copying the existing summary keeps its other fields, such as isPublishing, and sets
            // isReady.
            val newSummary = state.summary.copy(items = newItems, isReady = true)

            // обновить состояние
            setState(
                state.copy(
                    summary = newSummary,
                    loading = LoadingState.None,
                    files = summaryData.files,
                    isLoading = false
                )
            )

            // The router gets draftId and the selected item from the screen state, not from the
            // loaded data.
            summaryRouter.onSummaryLoaded(state.draftId, state.selectedItemId, state.selectedItemName)
            summaryRouter.sendEvents(summaryData.summary.events)
        }
    }

    override fun onDetailsShown() {
        setState(state.copy(isDetailsShown = true))
    }

    override fun onOptionsShown() {
        setState(state.copy(isOptionsShown = true))
    }

    /**
     * isPublishing is set before the coroutine starts. It is cleared by the handler below when an
     * exception occurs, and by the branch that shows publish errors.
     */
    override fun onPublishClicked() {
        setState(state.copy(summary = state.summary.copy(isPublishing = true)))

        val analyticsEvent = ClickhouseEvent.OrderSummaryPublishClicked(orderParams.draftId)
        analytics.track(analyticsEvent)

        // Any exception thrown while publishing becomes a banner alert, with its title and message
        // taken from the error type resolved for ErrorView.BANNER.
        launchWork(object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                val errorType = resolveErrorType(exception, ErrorView.BANNER)
                postEvent(
                    AlertData(
                        titleRes = errorType.toTitleRes(),
                        messageRes = errorType.toMessageRes(),
                    )
                )
                setState(state.copy(summary = state.summary.copy(isPublishing = false)))
            }
        }) {
            val result = summaryRepository.fetchPublishResult(orderParams.draftId)

            // если возникли ошибки при публикации - показываем их
            if (result.errors.isNotEmpty()) {
                // When the result has no order id, the event uses draftId instead. Errors with a
                // null nodeId are dropped from the id list.
                analytics.track(
                    ClickhouseEvent.OrderSummaryPublishError(
                        result.orderId?.toString() ?: state.draftId,
                        result.errors.mapNotNull { it.nodeId },
                        FromSection.ORDER,
                        state.eventContext ?: emptyMap(),
                    )
                )

                // показываем баннер для ошибки, не привязанной к вопросу
                result.errors
                    .find { it.nodeId == null }
                    ?.let { postEvent(AlertData(message = it.message)) }

                // отображаем ошибку в вопросах, к которым она относится
                val items = state.summary.items
                // Builds the list again in the same order. An item whose id matches an error is
                // rebuilt with its last argument set to true and followed by a ValidationItem
                // holding that error's message. Existing ValidationItems pass through the else
                // branch. The contains check, which relies on ValidationItem equality, skips
                // adding the same row twice. For example, [Q1, V(Q1,"x")] with error "x" on Q1
                // gives [Q1', V(Q1,"x")], but with error "y" it gives [Q1', V(Q1,"y"), V(Q1,"x")].
                val updatedList = mutableListOf<SummaryItem>()
                for (data in items) {
                    when (data) {
                        is DefaultQuestionItem -> {
                            // If several errors share a node id, only the first one found is used.
                            val error = result.errors.find { it.nodeId == data.id }
                            if (error != null) {
                                updatedList.add(DefaultQuestionItem(data.id, data.label, data.text, data.icon, true))
                                val validation = ValidationItem(data.id, error.message)
                                if (!items.contains(validation)) updatedList.add(validation)
                            } else {
                                updatedList.add(data)
                            }
                        }
                        is QuestionWithFilesItem -> {
                            val error = result.errors.find { it.nodeId == data.id }
                            if (error != null) {
                                updatedList.add(
                                    QuestionWithFilesItem(
                                        data.id, data.label, data.text, data.icon,
                                        data.files, data.secondLabel, data.secondIcon, true
                                    )
                                )
                                val validation = ValidationItem(data.id, error.message)
                                if (!items.contains(validation)) updatedList.add(validation)
                            } else {
                                updatedList.add(data)
                            }
                        }

                        else -> updatedList.add(data)
                    }
                }

                // The marked list and the cleared isPublishing flag are set in one update.
                setState(state.copy(summary = state.summary.copy(items = updatedList, isPublishing = false)))
            } else {
                // A result with no errors must carry an order id. If it is null, checkNotNull
                // throws IllegalStateException, which reaches the handler above and shows a
                // banner.
                val createdOrderId = checkNotNull(result.orderId) { "Order could not be created after summary publication" }

                // The state is captured once, so the upload collector later matches against this
                // file list even if the state changes.
                val currentState = state
                val filesToUpload = currentState.files
                if (filesToUpload.isNotEmpty()) {
                    // Files are keyed by parsed Uri, so entries with the same uri collapse into
                    // one, and the last one's type is kept.
                    val files = filesToUpload.associate { Uri.parse(it.uri) to it.type.mapToDataFileType() }
                    val uploadId = summaryRepository.uploadDocuments(createdOrderId, currentState.draftId, files)
                    // Upload progress is collected in its own launchWork block, which has no
                    // exception handler.
                    launchWork(null) {
                        // When getUploadFlow returns null, nothing is collected and no file events
                        // are tracked.
                        summaryRepository.getUploadFlow(uploadId)?.collect(object : FlowCollector<UploadState> {
                            override suspend fun emit(value: UploadState) {
                                if (value is UploadState.Uploaded) {
                                    // The uploaded source is matched back to the captured list by
                                    // its uri string. If nothing matches, the return exits only
                                    // this emit call, and no event is sent for that value.
                                    val fileType = filesToUpload.find { it.uri == value.source.toString() }?.type ?: return
                                    analytics.track(
                                        ClickhouseEvent.FileUploaded(
                                            createdOrderId.toString(),
                                            fileType.mapToClickhouseFileType()
                                        )
                                    )
                                } else if (value is UploadState.Failed) {
                                    // The error class's simple name is always sent. A message is
                                    // sent only for UploadError.Document or UploadError.Image, and
                                    // is null otherwise.
                                    val fileType = filesToUpload.find { it.uri == value.source.toString() }?.type ?: return
                                    analytics.track(
                                        ClickhouseEvent.FileUploadFailed(
                                            value.error.javaClass.simpleName,
                                            (value.error as? UploadError.Document)?.message ?: (value.error as? UploadError.Image)?.message,
                                            createdOrderId.toString(),
                                            fileType.mapToClickhouseFileType(),
                                        )
                                    )
                                }
                            }
                        })
                    }
                }

                // Opens the order right after starting the upload.
                orders.openOrder(createdOrderId)
            }
        }
    }

    /**
     * The event context is kept in state, where publish-error and close analytics read it, and is
     * also passed to the router.
     */
    override fun onPaymentSelected(eventContext: EventContext) {
        setState(state.copy(eventContext = eventContext))
        summaryRouter.setEventContext(eventContext)
    }

    override fun onCommentChanged(comment: String) {
        setState(state.copy(comment = comment))
    }

    override fun onItemSelected(id: Int, name: String) {
        setState(state.copy(selectedItemId = id, selectedItemName = name))
    }

    /**
     * Submits using the values currently held in state. The orderId argument is separate from
     * draftId.
     */
    override fun onSubmitOrder(orderId: Int) {
        orders.submitOrder(
            state.draftId,
            orderId,
            state.comment,
            state.selectedItemName,
            state.selectedItemId,
            orderParams.entryPoint,
            state.isDetailsShown,
            state.isOptionsShown
        )
    }

    /**
     * The close event is tracked only when a payment context was selected.
     */
    override fun onSummaryClosed(isUpdated: Boolean) {
        state.eventContext?.let {
            analytics.track(ClickhouseEvent.OrderSummarySlideClosed(it))
        }

        if (isUpdated) {
            summaryRouter.sendEvents(listOf(SummaryEvent.ProfiXFlagRemoved))
        } else {
            // This forced reload does nothing if a load is already running, because of the
            // isLoading guard.
            loadSummary(withLoading = true, errorHandler = RetryErrorHandler(this), isForceUpdate = true)
        }
    }

    /**
     * The analytics type calls images PHOTO. Since when has no else branch, adding a new FileType
     * fails to compile until it is mapped.
     */
    private fun FileType.mapToClickhouseFileType(): ClickhouseFileType {
        return when (this) {
            FileType.DOCUMENT -> ClickhouseFileType.DOCUMENT
            FileType.IMAGE -> ClickhouseFileType.PHOTO
        }
    }

    private fun FileType.mapToDataFileType(): DataFileType {
        return when (this) {
            FileType.DOCUMENT -> DataFileType.DOCUMENT
            FileType.IMAGE -> DataFileType.IMAGE
        }
    }

    /**
     * The lambda reads the state passed in when it was created, not the current state, and reports
     * draftId as the orderId.
     */
    override fun createErrorAction(state: SummaryScreenState): (ErrorData) -> Unit {
        return { data ->
            data.orderId = state.draftId
            data.itemId = state.selectedItemId
        }
    }

    /**
     * Draft id, comment and selection come from orderParams. files stays empty until the first
     * successful load.
     */
    override fun createDefaultState(): SummaryScreenState {
        return SummaryScreenState(
            summary = SummaryScreenState.SummaryState(),
            loading = LoadingState.None,
            error = null,
            draftId = orderParams.draftId,
            comment = orderParams.comment,
            selectedItemId = orderParams.selectedItemId,
            selectedItemName = orderParams.selectedItemName,
            files = emptyList(),
            isDetailsShown = false,
            isOptionsShown = false,
            isLoading = false,
            eventContext = null,
        )
    }

    /**
     * Used by onStart. It logs the failure and leaves the visible content as it is. Clearing
     * isLoading lets later loads run again.
     */
    private inner class LoggingErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorTracker.logException(exception)
            // просто убираем лоадер, если он был запущен
            setState(state.copy(isLoading = false))
        }
    }

    /**
     * Replaces the content with a full-screen error. It also clears the loading indicator and the
     * isLoading guard, so a retry can run.
     */
    private inner class FullScreenErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val errorType = resolveErrorType(exception, ErrorView.FULL_SCREEN)
            setState(
                state.copy(
                    loading = LoadingState.None,
                    error = ErrorState(errorType, exception),
                    isLoading = false
                )
            )
        }
    }

    private companion object {
        const val SCREEN_NAME = "Summary"
    }
}
