/*
 * Persists each timer as two entries keyed by its id. For id "t", the start time goes under
 * "start_t" and the length in seconds under "duration_t".
 */
package ru.quarevio.client

import android.content.Context
import ru.quarevio.TimerState
import ru.quarevio.TimerStorage

/** The countdowns' start times and lengths, kept in the app's preferences so that they outlive a restart. */
internal class PreferencesTimerStorage(context: Context) : TimerStorage {
    private val preferences = context.getSharedPreferences("timers", Context.MODE_PRIVATE)

    override fun get(timerId: String): TimerState? {
        // Only the start entry decides whether the timer exists; a missing duration then reads as
        // 0.
        if (!preferences.contains(START + timerId)) return null
        return TimerState(preferences.getLong(START + timerId, 0), preferences.getInt(DURATION + timerId, 0))
    }

    override fun save(timerId: String, durationSeconds: Int, startTime: Long) {
        // Both values go in one edit, so they are applied together.
        preferences.edit().putLong(START + timerId, startTime).putInt(DURATION + timerId, durationSeconds).apply()
    }

    override fun remove(timerId: String) {
        preferences.edit().remove(START + timerId).remove(DURATION + timerId).apply()
    }

    private companion object {
        const val START = "start_"
        const val DURATION = "duration_"
    }
}
