/*
 * Adapts UxFbSettings to PageState by forwarding each getter, and the one setter, to a settings
 * property. Nothing is cached, so every call reads the live settings object. Each pairing is fixed
 * here and does not follow the names: getPageCount returns socketTimeout, and isVisible returns
 * fieldsEventEnabled.
 */
package feedback.ui

import app.lifecycle.SdkPlatform
import app.lifecycle.UxFbSettings

internal class SdkSettingsAdapter(val uxFbSettings: UxFbSettings): PageState {
    override fun getCurrentPage(): Int = uxFbSettings.slideInUiBlackoutBlur
    override fun setCurrentPage(value: Int) {
        uxFbSettings.slideInUiBlackoutBlur = value
    }
    override fun getPageCount(): Int = uxFbSettings.socketTimeout
    override fun isFinished(): Boolean = uxFbSettings.debugEnabled
    override fun getTitle(): String = uxFbSettings.apiUrlDedicated
    override fun getProgress(): Int = uxFbSettings.retryTimeout
    override fun getMaxProgress(): Int = uxFbSettings.popupUiBlackoutBlur
    override fun getSubtitle(): String = uxFbSettings.targetPlatformVersion
    override fun getStep(): Int = uxFbSettings.slideInUiBlackoutOpacity
    /**
     * The when has no else branch, so a new SdkPlatform constant would stop this from compiling
     * until it is given a number.
     */
    override fun getStepCount(): Int = when(uxFbSettings.targetPlatform) {
        SdkPlatform.NATIVE -> 1
        SdkPlatform.RN -> 2
        SdkPlatform.FLUTTER -> 3
    }
    override fun getOffset(): Int = uxFbSettings.retryCount
    /**
     * Both anchors wrap a colour setting in ColorSet on every call.
     */
    override fun getStartAnchor(): ColorSet = ColorSet(uxFbSettings.slideInUiBlackoutColor)
    override fun getEndAnchor(): ColorSet = ColorSet(uxFbSettings.popupUiBlackoutColor)
    override fun getWidth(): Int = uxFbSettings.popupUiBlackoutOpacity
    override fun getHeight(): Int = uxFbSettings.startGlobalDelayTimer
    override fun isVisible(): Boolean = uxFbSettings.fieldsEventEnabled
    override fun isLoading(): Boolean = uxFbSettings.slideInUiBlocked
}
