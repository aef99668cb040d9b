/*
 * Gathers the parts of a UI attribution into one AttributionData: the component, shortcut,
 * activity, dialog and source maps, the bounds size, label, touch point, tag, URI and enabled
 * flag.
 */
package attribution

import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import tracking.Attribution.AttributionData

object AttributionBuilder {

    @JvmStatic
    fun buildAttribution(
        componentAttribution: Map<String?, Any>,
        shortcutAttribution: Map<String?, Any?>,
        activityAttribution: Map<String?, Any?>?,
        sourceAttribution: Map<String?, Any?>?,
        rect: Rect?,
        text: String?,
        point: PointF?,
        dialogAttribution: Map<String?, Any>?,
        tag: Any?,
        enabled: Boolean,
        uri: Uri?
    ): AttributionData {
        val attribution = AttributionData()
        // Only size is kept from the rect, not its position: Rect(10, 20, 110, 70) gives width 100
        // and height 50. A null rect leaves both fields unset here.
        if (rect != null) {
            attribution.width = rect.width()
            attribution.height = rect.height()
        }
        attribution.label = text
        // A null point likewise leaves pointX and pointY unset.
        if (point != null) {
            attribution.pointX = point.x
            attribution.pointY = point.y
        }
        attribution.tag = tag
        attribution.uri = uri
        attribution.enabled = enabled
        attribution.activityAttribution = activityAttribution
        attribution.dialogAttribution = dialogAttribution
        attribution.shortcutAttribution = shortcutAttribution
        attribution.componentAttribution = componentAttribution
        attribution.sourceAttribution = sourceAttribution
        return attribution
    }
}
