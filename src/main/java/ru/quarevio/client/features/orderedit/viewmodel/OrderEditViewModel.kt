/*
 * Runs the order-edit screen, which hosts a wizard. When the state is initialized, it copies the
 * url, file type, file name and session id from the screen arguments into a start bundle and
 * switches the screen to Loaded. As the wizard's listener, it turns most callbacks into analytics
 * events, mapping wizard enums onto analytics enums, and leaves the rest empty. It sends the user
 * back through the router on back press, go-back requests and wizard finish, and fills error
 * reports from the same arguments.
 */
package ru.quarevio.client.features.orderedit.viewmodel

import ru.quarevio.OrderEditArgs
import ru.quarevio.AnalyticsTracker
import ru.quarevio.OrderEditRouter
import ru.quarevio.ErrorTracker
import ru.quarevio.ErrorData
import ru.quarevio.EventContext
import ru.quarevio.OrderEditEvent
import ru.quarevio.OrderEditListener
import ru.quarevio.OrderEditState
import ru.quarevio.OrderEditWizardStartBundle
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.android.wizard.api.objects.WizardFileType
import ru.quarevio.android.wizard.api.objects.WizardFromSection
import ru.quarevio.android.wizard.api.objects.WizardGeoSuggestType
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FileType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.GeoSuggestType

/**
 * args stays public because ErrorDataInitializer reads the user id and file type from it when an
 * error report is built.
 */
@Suppress("EmptyFunctionBlock", "UnnecessaryAbstractClass")
class OrderEditViewModel(
    val args: OrderEditArgs,
    private val analytics: AnalyticsTracker,
    private val router: OrderEditRouter,
    private val errorStore: ErrorTracker,
) : BaseViewModel<OrderEditState.Screen, OrderEditState>(),
    OrderEditListener {

    override val errorScreenName: String = "OrderEdit"

    override fun createDefaultState(): OrderEditState = OrderEditState()

    override fun onBackPressed() {
        router.goBack()
    }

    override val errorTracker: ErrorTracker = errorStore

    /**
     * The current state is not read; each error gets an initializer bound to this view model, so
     * only args feed the report.
     */
    override fun createErrorAction(viewState: OrderEditState): (ErrorData) -> Unit {
        return ErrorDataInitializer(this)
    }

    override fun onStateInitialized() {
        val bundle = OrderEditWizardStartBundle(
            url = args.url,
            fileType = args.fileType,
            fileName = args.fileName,
            sessionId = args.sessionId
        )

        // copy keeps the other state fields and replaces only the screen; WizardStartBundleGetter
        // reads this bundle back out of the Loaded screen.
        setState(requireState().copy(screen = OrderEditState.Loaded(bundle)))
    }

    /**
     * Screen opening, batches of wizard events, search clearing and field submission are accepted
     * with no effect.
     */
    override fun onScreenOpened() {
    }

    override fun onWizardEventsSent(events: List<WizardEvent>?) {
    }

    /**
     * Nullable contexts here and in later callbacks go through orEmpty() before the event is
     * built; non-null contexts are passed straight in.
     */
    override fun onLocationPermissionSuccess(context: EventContext?) {
        analytics.track(ClickhouseEvent.WizardLocationPermissionSuccess(context.orEmpty()))
    }

    override fun onSearchCleared(query: String?, context: EventContext?) {
    }

    override fun onFieldsSubmitted(input: String?, fields: List<String?>?, inputPageId: Int, inputPageIndex: Int, wizardStartAt: Int, context: EventContext?) {
    }

    override fun onYandexSuggestFailed(context: EventContext, userSearch: String) {
        analytics.track(ClickhouseEvent.WizardYandexSuggestFailed(context, userSearch))
    }

    override fun onTryToSkipFailed(context: EventContext) {
        analytics.track(ClickhouseEvent.WizardTryToSkipFailedEvent(context))
    }

    override fun onUseMyLocationSuccess(location: String, details: String, context: EventContext) {
        analytics.track(ClickhouseEvent.WizardUseMyLocationSuccess(context, location, details))
    }

    override fun onRecentAddressesShown(context: EventContext, addressesCount: Int) {
        analytics.track(ClickhouseEvent.WizardRecentAddressesShown(context, addressesCount))
    }

    override fun onPageGeoSearchShown(context: EventContext) {
        analytics.track(ClickhouseEvent.PageGeoSearchShown(context))
    }

    override fun onUseMyLocationClicked(context: EventContext) {
        analytics.track(ClickhouseEvent.WizardUseMyLocationClicked(context))
    }

    override fun onInputBegun(questionId: Int, questionText: String, context: EventContext?) {
        // The numeric question id is sent as a string, as are the ids in the answer events.
        analytics.track(ClickhouseEvent.WizardInputBegunEvent(context.orEmpty(), questionId.toString(), questionText))
    }

    override fun onLocationPermissionRequested(context: EventContext) {
        analytics.track(ClickhouseEvent.WizardLocationPermissionRequested(context))
    }

    override fun onYandexSuggestInvalidRadius(radius: String, context: EventContext) {
        analytics.track(ClickhouseEvent.WizardYandexSuggestInvalidRadius(context, radius))
    }

    /**
     * Ignored geo suggestions and permission results are not tracked.
     */
    override fun onGeoSuggestIgnored(geoSuggestUserAddress: String?, context: EventContext?) {

    }

    override fun onPermissionResult(isPermissionGranted: Boolean, context: EventContext?) {

    }

    /**
     * A go-back request from the wizard leaves the screen the same way the system back press does.
     */
    override fun onGoBackRequested(context: EventContext) {
        router.goBack()
    }

    override fun onAnswerSet(questionId: Int, answerId: Int, answerText: String?, context: EventContext?) {
        analytics.track(ClickhouseEvent.WizardAnswerSetEvent(
            context.orEmpty(), questionId.toString(), answerId.toString()))
    }

    override fun onAnswerUnset(questionId: Int, answerId: Int, answerText: String?, context: EventContext?) {
        analytics.track(ClickhouseEvent.WizardAnswerUnsetEvent(
            context.orEmpty(), questionId.toString(), answerId.toString()))
    }

    override fun onGeoSuggestClicked(type: WizardGeoSuggestType, position: Int?, geoSuggestUserAddress: String?, context: EventContext?) {
        // The mapping is one-to-one, and because when is used as a value over the enum, a new
        // wizard constant breaks compilation until it is mapped here.
        val clickType = when(type) {
            WizardGeoSuggestType.BUBBLE_HINT -> {
                    GeoSuggestType.BUBBLE_HINT
            }
            WizardGeoSuggestType.SUGGEST -> {
                GeoSuggestType.SUGGEST
            }
            WizardGeoSuggestType.GEO -> {
                GeoSuggestType.GEO
            }
        }
        analytics.track(ClickhouseEvent.WizardGeoSuggestClicked(context.orEmpty(), clickType, position, geoSuggestUserAddress))
    }

    override fun onTagClicked(tag: String, source: WizardFromSection, context: EventContext?) {
        // Only taps on the order title slide get a section; taps from geo search or an ordinary
        // slide are tracked with a null section. The context is passed as is, without orEmpty().
        val from = when(source) {
            WizardFromSection.ORDER_TITLE_SLIDE -> {
                FromSection.TITLE
            }
            WizardFromSection.PAGE_GEO_SEARCH -> {
                null
            }
            WizardFromSection.SLIDE -> {
                null
            }
        }
        analytics.track(ClickhouseEvent.WizardTagClicked(tag, from, context))
    }

    override fun onWizardFinished(title: String?, count: Int, events: List<WizardEvent>, files: MutableSet<WizardFile>?, context: EventContext?) {
        // With finishOnSuccess, the result event carrying resultKey is sent before navigating
        // back; without it, the screen closes with no result. The title, count, events and files
        // are not used.
        if (args.finishOnSuccess) {
            sendEvent(OrderEditEvent.Result(args.resultKey))
        }
        router.goBack()
    }

    override fun onUploadFileClicked(type: WizardFileType, context: EventContext?) {
        // A null user id stays null through ?.toString(), and the wizard file type is mapped to
        // the analytics type.
        analytics.track(ClickhouseEvent.WizardUploadFileClicked(args.userId?.toString(), mapFileType(type), context))
    }

    override fun onRecentAddressClicked(context: EventContext?, addressPosition: Int, source: WizardFromSection, ) {
        // For ORDER_TITLE_SLIDE the when returns from the whole function, so recent-address clicks
        // there are never tracked.
        val from = when(source) {
            WizardFromSection.ORDER_TITLE_SLIDE -> {
                return
            }
            WizardFromSection.PAGE_GEO_SEARCH -> {
                FromSection.PAGE_GEO_SEARCH
            }
            WizardFromSection.SLIDE -> {
                FromSection.SLIDE
            }
        }
        // The position is reported one-based: a click at index 0 is sent as 1.
        analytics.track(ClickhouseEvent.WizardRecentAddressClicked(context.orEmpty(), addressPosition + 1, from))
    }

    /**
     * Skipped validation and cancelled uploads are not tracked.
     */
    override fun onUploadFileValidationSkipped(context: EventContext?) {

    }

    override fun onFileUploadCancelled() {

    }

    override fun onUploadFileValidationFailed(
        errorMessage: String,
        type: WizardFileType,
        context: EventContext?
    ) {
        // The user id slot is null here and in the success event, unlike in onUploadFileClicked.
        analytics.track(
            ClickhouseEvent.WizardUploadFileValidationFailed(
                null,
                errorMessage,
                mapFileType(type),
                context
            )
        )
    }

    /**
     * Used by the three upload callbacks: IMAGE becomes PHOTO and DOCUMENT stays DOCUMENT, and the
     * exhaustive when forces a mapping for any new file type.
     */
    fun mapFileType(type: WizardFileType): FileType {
        return when(type) {
            WizardFileType.IMAGE -> {
                FileType.PHOTO
            }
            WizardFileType.DOCUMENT -> {
                FileType.DOCUMENT
            }
        }
    }

    override fun onUploadFileValidationSuccess(type: WizardFileType, context: EventContext?) {
        analytics.track(ClickhouseEvent.WizardUploadFileValidationSuccess(null, mapFileType(type), context))
    }
}
