package tracking

/** What the attribution builder collects about a tapped view and the screen it is on. */
class Attribution {
    class AttributionData {
        var width: Int = 0
        var height: Int = 0
        var label: String? = null
        var pointX: Float = 0f
        var pointY: Float = 0f
        var tag: Any? = null
        var uri: android.net.Uri? = null
        var enabled: Boolean = true
        var activityAttribution: Map<String?, Any?>? = null
        var dialogAttribution: Map<String?, Any>? = null
        var shortcutAttribution: Map<String?, Any?>? = null
        var componentAttribution: Map<String?, Any>? = null
        var sourceAttribution: Map<String?, Any?>? = null
    }
}
