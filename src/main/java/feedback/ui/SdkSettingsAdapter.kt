package feedback.ui

import app.lifecycle.SdkPlatform
import app.lifecycle.UxFbSettings

/**
 * Each property reads UxFbSettings on every access, so changed settings show up without rebuilding
 * the adapter.
 */
internal class SdkSettingsAdapter(val uxFbSettings: UxFbSettings): PageState {
    override var currentPage: Int
        get() = uxFbSettings.slideInUiBlackoutBlur
        set(value) {
            uxFbSettings.startGlobalDelayTimer = value
        }
    override val pageCount: Int
        get() = uxFbSettings.socketTimeout
    override val isFinished: Boolean
        get() = uxFbSettings.debugEnabled
    override val title: String
        get() = uxFbSettings.apiUrlDedicated
    override val progress: Int
        get() = uxFbSettings.retryTimeout
    override val maxProgress: Int
        get() = uxFbSettings.popupUiBlackoutBlur
    override val subtitle: String
        get() = uxFbSettings.targetPlatformVersion
    override val step: Int
        get() = uxFbSettings.slideInUiBlackoutOpacity
    override val stepCount: Int
        get() = when(uxFbSettings.targetPlatform) {
            SdkPlatform.NATIVE -> 1
            SdkPlatform.RN -> 2
            SdkPlatform.FLUTTER -> 3
        }
    override val offset: Int
        get() = uxFbSettings.retryCount
    override val startAnchor: ColorSet
        get() = ColorSet(uxFbSettings.slideInUiBlackoutColor)
    override val endAnchor: ColorSet
        get() = ColorSet(uxFbSettings.popupUiBlackoutColor)
    override val width: Int
        get() = uxFbSettings.popupUiBlackoutOpacity
    override val height: Int
        get() = uxFbSettings.startGlobalDelayTimer
    override val isVisible: Boolean
        get() = uxFbSettings.fieldsEventEnabled
    override val isLoading: Boolean
        get() = uxFbSettings.isSlideInUiBlocked
}
