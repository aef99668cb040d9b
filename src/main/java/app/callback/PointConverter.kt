/*
 * Converts between React Native bridge maps and arrays and Yandex MapKit points or Android PointF,
 * using the keys lat/lon for geographic points and x/y for screen points.
 */
package app.callback

import android.graphics.PointF
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.yandex.mapkit.geometry.Point

@Suppress("FunctionName")
abstract class PointConverter {

    companion object {

        fun toYandexPoint(jsPoint: ReadableMap) = Point(
            jsPoint.getDouble("lat"),
            jsPoint.getDouble("lon")
        )

        fun toPoints(jsPoints: ReadableArray): ArrayList<Point> {
            val points = ArrayList<Point>()
            for (i in 0 until jsPoints.size()) {
                // Null entries are skipped, so the result can be shorter than the input; an empty
                // array gives an empty list.
                jsPoints.getMap(i)?.let { map ->
                    points.add(toYandexPoint(map))
                }
            }
            return points
        }

        fun toPointF(map: ReadableMap?): PointF? {
            if (map == null) return null

            return PointF(
                map.getDouble("x").toFloat(),
                map.getDouble("y").toFloat(),
            )
        }

        fun toWritableMap(point: Point?): WritableMap {
            val geometryMap = Arguments.createMap()
            // A null point yields an empty map rather than null.
            point?.longitude?.let { geometryMap.putDouble("lon", it) }
            point?.latitude?.let{ geometryMap.putDouble("lat", it) }
            return geometryMap
        }

    }
}
