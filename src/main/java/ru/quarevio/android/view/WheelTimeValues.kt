/*
 * Builds the day's time labels at half-hour steps from midnight, formatted as HH:mm in the default
 * locale.
 */
package ru.quarevio.android.view

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object WheelTimeValues : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> {
        val timeValues = ArrayList<String>()
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val nowTime = Calendar.getInstance()
        nowTime[Calendar.HOUR_OF_DAY] = 0
        nowTime[Calendar.MINUTE] = 0
        nowTime[Calendar.SECOND] = 0
        val day = nowTime[Calendar.DAY_OF_MONTH]
        // Ends when stepping past 23:30 reaches the next day's midnight, usually giving 48 labels.
        while (nowTime[Calendar.DAY_OF_MONTH] == day) {
            timeValues.add(timeFormat.format(nowTime.time))
            nowTime.add(Calendar.MINUTE, 30)
        }
        return timeValues
    }
}
