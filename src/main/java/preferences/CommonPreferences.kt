package preferences

import prefkeys.AnalyticsKeys

/** Values kept in the common preferences; null where none is stored. */
interface CommonPreferences {
    operator fun get(key: AnalyticsKeys): Any?
}
