/*
 * Backs a debug app-info screen: createDefaultState builds a list of info rows, buttons and an
 * analytics switch from the session, the current endpoint and stored A/B tests, and the UI calls
 * back through AppInfoActions. Switching stands is a chain of steps: a button posts a dialog, that
 * dialog's action id comes back through onMessage, and onMessage requests permissions.
 * attachPickedUri stores a camera image URI in state and opens the camera, and processCameraResult
 * later reads that URI, parses the QR text into an EndPoint and saves it. Every endpoint change
 * ends in a non-cancelable dialog whose confirm id closes the app.
 */
package ru.quarevio.client.modules.appinfo.viewmodel

import android.Manifest
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.AbTestManager
import ru.quarevio.AbTestManager2
import ru.quarevio.AlertData
import ru.quarevio.AppInfoActions
import ru.quarevio.AppInfoItemBuilder
import ru.quarevio.AppInfoState
import ru.quarevio.AppInfoSwitchItem
import ru.quarevio.AppInfoTextItem
import ru.quarevio.CameraPermissionAction
import ru.quarevio.DebugFlags
import ru.quarevio.DialogResult
import ru.quarevio.EndPointRepository
import ru.quarevio.ErrorData
import ru.quarevio.ErrorEffect
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.FcmTokenData
import ru.quarevio.ProgressState
import ru.quarevio.PermissionChecker
import ru.quarevio.QrCodeReader
import ru.quarevio.ResourceProvider
import ru.quarevio.StoragePermissionAction
import ru.quarevio.UriHandler
import ru.quarevio.UserSession
import ru.quarevio.ViewAction
import ru.quarevio.ViewState
import ru.quarevio.action
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.modules.appinfo.data.AppInfoButtonType
import ru.quarevio.client.modules.appinfo.data.AppInfoItem
import ru.quarevio.client.networking.config.EndPoint
import ru.quarevio.client.networking.config.ProductionConfig
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.dialog

class AppInfoViewModel(
    override val errorTracker: ErrorHandler,
    private val uriHandler: UriHandler,
    private val abTestStore: AbTestManager,
    private val abTestProvider: AbTestManager2,
    private val userProfile: UserSession,
    private val endPointRepository: EndPointRepository,
    private val permissionManager: PermissionChecker,
    private val resources: ResourceProvider,
    private val itemBuilder: AppInfoItemBuilder,
    private val qrCodeReader: QrCodeReader
) : BaseViewModel(), AppInfoActions {

    override val errorScreenName: String = TAG

    override fun onStateInitialized() {}

    override fun createDefaultState(): ViewState {
        val abTestExperimentsAllValues = AbTestExperiment.Values.values()
        // Only experiments that already have a stored test are kept, and the same list goes into
        // state so that setAbTestValue can look ids up in it later.
        val abTestExperiments = abTestExperimentsAllValues.filter { abTestStore.findTest(it, null) != null }
        val defaultAbTestsValue = abTestExperiments.mapNotNull(abTestProvider::getDefaultTest)
        abTestProvider.checkDevMode()
        val isAnalyticsEnabled = qrCodeReader.isAnalyticsEnabled()
        val uid = userProfile.getUid()
        val kkid = userProfile.kkid
        val appsFlyerId = userProfile.appsFlyerId

        val items = ArrayList<AppInfoItem>()
        itemBuilder.addButton(
            items,
            itemBuilder.resources.getString(R.string.app_info_try_profi_x),
            AppInfoButtonType.TRY_PROFI_X,
            true
        )
        // The shared counter restarts at 0 after the first button is added, so the rows that
        // follow are numbered from there; the text item below takes the next number by
        // pre-incrementing the same counter.
        itemBuilder.itemId = 0
        itemBuilder.addInfo(items, "AppsFlyerId", appsFlyerId)
        itemBuilder.addInfo(items, "KKID", kkid.toString())
        itemBuilder.addInfo(items, "UID", uid)
        val standTitle = itemBuilder.resources.getString(R.string.app_info_dispatch_to_stand)
        val standWarning = itemBuilder.resources.getString(R.string.app_info_dispatch_warning_message)
        items.add(AppInfoTextItem(++itemBuilder.itemId, standTitle, standWarning, false))
        itemBuilder.addButton(
            items,
            itemBuilder.resources.getString(R.string.app_info_dispatch_to_stand),
            AppInfoButtonType.DISPATCH_TO_TEST_STAND,
            true
        )
        val endPoint = itemBuilder.endPointProvider.getEndPoint()
        // The production button is enabled only when the current warp path differs from the
        // production warp path, so it is disabled while the app is already on production.
        itemBuilder.addButton(
            items,
            itemBuilder.resources.getString(R.string.app_info_dispatch_to_prod),
            AppInfoButtonType.DISPATCH_TO_PROD_STAND,
            endPoint.baseWarpUrlPath != "https://api.prod.example/warp/v2/"
        )
        // The reset button is enabled only when the current endpoint is not equal to the default
        // one.
        itemBuilder.addButton(
            items,
            itemBuilder.resources.getString(R.string.app_info_clear_stand),
            AppInfoButtonType.RESET_STAND,
            endPoint != itemBuilder.endPointProvider.getDefaultEndPoint()
        )
        itemBuilder.addInfo(items, "Warp стенд", endPoint.baseWarpUrlPath)
        itemBuilder.addInfo(items, "Chat стенд", endPoint.baseChatSocketPath)
        itemBuilder.addInfo(items, "PushSender стенд", endPoint.basePushSenderPath)
        items.add(AppInfoSwitchItem(isAnalyticsEnabled))

        // State starts as Loading with no picked URI; pickedUri is filled in later by
        // attachPickedUri.
        return AppInfoState(
            adapterItems = AppInfoState.Items(items),
            loadingState = ProgressState.Loading,
            error = null,
            abTestExperiments = abTestExperiments,
            pickedUri = null
        )
    }

    /**
     * Errors are not turned into screen data, because the returned lambda ignores its input.
     */
    override fun getErrorData(state: ViewState): (ErrorData) -> Unit = { _: ErrorData -> }

    override fun onButtonClicked(type: AppInfoButtonType) {
        when (type) {
            AppInfoButtonType.RETRIEVE_FCM_TOKEN -> {
                // The token is fetched asynchronously and only success is listened to, so a failed
                // fetch posts nothing here.
                FirebaseMessaging.getInstance().token.addOnSuccessListener(FcmTokenListener(this))
            }

            // This dialog's action id is handled in onMessage, which starts the permission request
            // for the QR flow.
            AppInfoButtonType.DISPATCH_TO_TEST_STAND -> postCommand(
                dialog {
                    messageRes = R.string.app_info_pre_change_stand_dialog
                    action("action_read_qr_code_confirm") {
                        textRes = R.string.app_info_read_qr_code
                    }
                }
            )

            AppInfoButtonType.DISPATCH_TO_PROD_STAND -> {
                val endPointData = ProductionConfig.endPoint
                // The endpoint is saved before the dialog appears, so the repository already holds
                // production when the user confirms and the app closes.
                endPointRepository.save(endPointData)
                showChangeEndPointDialog(buildEndPointInfo(endPointData))
            }

            AppInfoButtonType.RESET_STAND -> {
                endPointRepository.clear()
                // Passing null makes the dialog show the "dropped" string instead of an address
                // list.
                showChangeEndPointDialog(buildEndPointInfo(null))
            }

            AppInfoButtonType.TRY_PROFI_X -> uriHandler.openTryProfiX()
        }
    }

    override fun onMessage(id: String, data: DialogResult) {
        when (id) {
            "action_change_endpoint_confirm" -> {
                // Closing the app lets the saved endpoint apply on the next launch, as the dialog
                // text tells the user.
                postEvent(ViewAction.CloseApp)
            }

            "action_fcm_token_confirm" -> {
                // The result is the FcmTokenData that FcmTokenDialog attaches; any other result
                // type is ignored.
                val currentData = data as? FcmTokenData ?: return

                val clipboardCopyAction = ViewAction.CopyToClipboard(currentData.token)
                val successAlert = AlertData("Токен скопирован в буффер")

                postEvent(ErrorEffect(clipboardCopyAction, successAlert))
            }

            "action_read_qr_code_confirm" -> {
                // On Android 10 (Q) and below, write-storage permission is requested together with
                // the camera; newer versions request only the camera.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    val title = resources.getString(R.string.app_info_dialog_access_deny_title)
                    permissionManager.requestPermissions(
                        listOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ),
                        StoragePermissionAction(this, title)
                    )
                } else {
                    val title = resources.getString(R.string.app_info_dialog_access_deny_title)
                    permissionManager.requestPermission(
                        Manifest.permission.CAMERA,
                        CameraPermissionAction(this, title)
                    )
                }
            }
        }
    }

    override fun processCameraResult() {
        // Any IllegalStateException, including the one thrown when no warp link is found, is
        // logged and shown with the QR error string; every other failure shows a retry prompt
        // instead.
        val errorHandler = CoroutineExceptionHandler { _, throwable ->
            val message = when (throwable) {
                is IllegalStateException -> {
                    ErrorLogger.log(throwable)
                    resources.getString(R.string.app_info_read_qr_code_error)
                }
                else -> "Попробуй сфоткать ещё раз"
            }
            postEvent(AlertData(message))
        }

        launchWork(errorHandler) {
            val state = requireState<AppInfoState>()
            // If state holds no URI, because attachPickedUri never stored one, the work ends
            // silently.
            val currentPickedUri = state.pickedUri ?: return@launchWork

            // The QR code holds the warp address (http/https) and optionally the chat socket address (ws), one per line
            val readQrCode = qrCodeReader.readQrCode(currentPickedUri)
            val qrCodeLines = readQrCode.lines()

            val warpEndPoint = qrCodeLines.firstOrNull { it.startsWith("http://") || it.startsWith("https://") }?.let {
                it.removeSuffix("/") + "/"
            } ?: throw IllegalStateException("Can't find warp link")

            val chatEndPoint = qrCodeLines.firstOrNull { it.startsWith("ws://") }?.let { originChatEndPoint ->
                if (originChatEndPoint.contains("socket.io")) {
                    originChatEndPoint.removeSuffix("/") + "/"
                } else {
                    originChatEndPoint.removeSuffix("/") + "/socket.io/"
                }
            } ?: "ws://api.stand.example/socket.io/"

            // Only the warp and chat addresses come from the QR code; the push sender, salt and
            // mobile path are fixed values.
            val endPointData = EndPoint(
                baseWarpUrlPath = warpEndPoint,
                baseChatSocketPath = chatEndPoint,
                basePushSenderPath = "http://pushsender.stand.example/api/pushsender/",
                salt = "salt",
                baseMobileUrlPath = "http://mobile.stand.example/"
            )

            endPointRepository.save(endPointData)
            showChangeEndPointDialog(buildEndPointInfo(endPointData))
        }
    }

    override fun setDevMode(value: Boolean) {
        // This does nothing when dev mode is not enabled on the provider or when debugSettings is
        // null.
        abTestProvider.takeIf { it.isDevModeEnabled }?.debugSettings?.setEnabled(DebugFlags.DevMode, value)
    }

    override fun setAnalyticsEnabled(value: Boolean) {
        qrCodeReader.setAnalyticsEnabled(value)
    }

    override fun setAbTestValue(id: String, value: Boolean) {
        val experiments: List<AbTestExperiment> = requireState<AppInfoState>().abTestExperiments
        // An unknown id or a missing stored test returns without any change.
        val experiment = experiments.firstOrNull { it.experimentId == id } ?: return
        val abTest = abTestStore.findTest(experiment, null) ?: return

        // true selects bCase and false selects aCase, and the change is persisted through
        // saveTest.
        abTest.setResult(if (value) experiment.bCase else experiment.aCase)
        abTestStore.saveTest(abTest)
    }

    override fun onBackPressed() {
        uriHandler.goBack()
    }

    /**
     * The dialog cannot be dismissed, so the only way out is the confirm action, which onMessage
     * turns into CloseApp.
     */
    private fun showChangeEndPointDialog(endPointDescription: String) {
        postCommand(
            dialog {
                titleRes = R.string.app_info_api_was_changed_success
                message = endPointDescription
                isCancelable = false

                action("action_change_endpoint_confirm") {
                    textRes = R.string.app_info_dialog_set_api_confirm
                }
            }
        )
    }

    /**
     * null means the endpoint was cleared and yields a fixed string resource; otherwise the text
     * lists three labelled addresses followed by the closing notice.
     */
    private fun buildEndPointInfo(endPoint: EndPoint?): String =
        when {
            endPoint == null -> resources.getString(R.string.app_info_api_was_dropped)
            else -> SpannableStringBuilder().apply {
                append("Адреса:")
                append('\n')

                append(makeSmallSuffix("warp \n" + endPoint.baseWarpUrlPath))
                append('\n')

                append(makeSmallSuffix("chat \n" + endPoint.baseChatSocketPath))
                append('\n')

                append(makeSmallSuffix("pushSender \n" + endPoint.basePushSenderPath))
                append('\n')
                append('\n')
                append("Приложение будет закрыто. Запусти для применения нового адреса")
                append('\n')
            }
        }.toString()

    private fun makeSmallSuffix(value: String): Spannable {
        val spaceIndex = value.indexOf(' ')
        val spannableString = SpannableString(value)
        val span = RelativeSizeSpan(0.8f)

        spannableString.setSpan(span, spaceIndex, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun onStopped() {}

    companion object {
        private val TAG = "AppInfo"

        @JvmStatic
        fun attachPickedUri(model: AppInfoViewModel) {
            val pickedUri = model.qrCodeReader.createImageUri() ?: return
            model.setState(model.requireState<AppInfoState>().copy(pickedUri = pickedUri))
            model.uriHandler.openCamera(pickedUri)
        }
    }
}
