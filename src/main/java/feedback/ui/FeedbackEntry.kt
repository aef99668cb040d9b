package feedback.ui

import org.joda.time.DateTime
import kotlin.reflect.KProperty

/**
 * Holds the time of the last campaign start; before any start it is the epoch.
 */
class FeedbackEntry {
    private var value: DateTime = DateTime(0)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): DateTime = value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: DateTime) {
        this.value = value
    }
}
