/*
 * Groups mutable runtime settings, such as retry, timeout, blackout styling and target platform,
 * each with a default, in one data class.
 */
package app.lifecycle

/**
 * copy() shares the ColorValue instances, and since ColorValue lacks value equality, equals
 * compares those colors by reference.
 */
data class UxFbSettings(
    var debugEnabled: Boolean = false,
    var fieldsEventEnabled: Boolean = false,
    var retryTimeout: Int = 300,
    var retryCount: Int = 10,
    var socketTimeout: Int = 25,
    var slideInUiBlocked: Boolean = false,
    var slideInUiBlackoutColor: ColorValue = ColorValue.fromInt(0),
    var slideInUiBlackoutOpacity: Int = 0,
    var slideInUiBlackoutBlur: Int = 0,
    var popupUiBlackoutColor: ColorValue = ColorValue.fromInt(0),
    var popupUiBlackoutOpacity: Int = 0,
    var popupUiBlackoutBlur: Int = 0,
    var startGlobalDelayTimer: Int = 1800,
    var apiUrlDedicated: String = "",
    var processName: String = "",
    var targetPlatform: SdkPlatform = SdkPlatform.NATIVE,
    var targetPlatformVersion: String = ""
) {
    companion object {
        fun createDefault() = UxFbSettings()
    }
}
