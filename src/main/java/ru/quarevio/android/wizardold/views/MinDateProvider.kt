/*
 * Parses the question's MIN_DATE setting with the calendar-date format on each call, returning
 * null when there is no such setting.
 */
package ru.quarevio.android.wizardold.views

import org.joda.time.DateTime

import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.utils.WizardDateFormat

internal class MinDateProvider(
    private val owner: DateQuestionView
) : () -> DateTime? {
    override fun invoke(): DateTime? {
        val setting = owner.question.customization.getSetting(Setting.Type.MIN_DATE)
        return setting?.let { WizardDateFormat.CALENDAR_DATE.toFormatter().parseDateTime(it.value) }
    }
}
