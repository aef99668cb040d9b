package ru.quarevio.android.wizardold.views

import org.joda.time.DateTime

import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.utils.WizardDateFormat

internal class MaxDateProvider(
    private val owner: DateQuestionView
) : () -> DateTime? {
    override fun invoke(): DateTime? {
        var returnValue: DateTime? = null
        // With no MAX_DATE setting there is no upper bound, so this returns null.
        val setting = owner.question.customization.getSetting(Setting.Type.MAX_DATE)
        if (setting != null) {
            val formatter = WizardDateFormat.CALENDAR_DATE.toFormatter()
            val maxDate = formatter.parseDateTime(setting.value)
            val minDate = owner.minDate
            // With no min date the max date is used as it is. Otherwise it is kept only when it is
            // after the min date, and null is returned if not.
            if (minDate == null || maxDate.isAfter(minDate)) {
                returnValue = maxDate
            }
        }
        return returnValue
    }
}
