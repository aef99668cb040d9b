package ru.quarevio

/**
 * What the app tells the backend about itself (x-warp headers, user agent) and where the backend is.
 */
interface AppInfo {
    val uiType: UiType
    val uiApp: UiApp
    val version: String
    val platformVersion: String
    val city: String?
    val uid: String?
    val serviceUrl: String
    val alternateUrl: String

    fun platformName(): String
    fun appName(): String
    fun versionName(): String
    fun buildNumber(): String

    class UiType(val value: String)

    class UiApp(private val name: String) {
        fun value(): String = name
    }
}
