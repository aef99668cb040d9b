package ru.quarevio

import android.view.View
import ru.quarevio.android.wizard.impl.objects.utils.WizardDateFormat

/**
 * The day and time fields of a date-time question on the flat slide: they show what is picked, else
 * their placeholders, the second time only for a range; a tap on one asks its controller for its
 * picker.
 */
class QuestionDateTimeViewHolder(private val binding: DateTimeBinding) : BaseQuestionViewHolder(binding.root) {
    override fun setupViews() {
        listOf(binding.date, binding.timeFrom, binding.timeTo).forEach { field ->
            field.isEditTextClickBehaviorEnabled = false
            val onTap = View.OnClickListener { pick(if (field === binding.date) DateTimeEvent.DatePick else null) }
            field.getEditTextView().setOnClickListener(onTap)
            field.setOnClickListener(onTap)
        }
    }

    override fun bindItem(item: ListItem) {
        val dateTime = item as DateTimeItem
        val config = dateTime.config
        binding.date.setText(dateTime.date.selectedDate?.toString(WizardDateFormat.DATE_ONLY.getFormatter()))
        binding.date.setHint(dateTime.date.placeholder)
        binding.timeFrom.setPrefix(config.prefixTitle1)
        binding.timeFrom.setText(config.selectedTime1)
        binding.timeFrom.setHint(config.timePlaceholder)
        binding.timeTo.setPrefix(config.prefixTitle2)
        binding.timeTo.setText(config.selectedTime2)
        binding.timeTo.setHint(config.timePlaceholder)
        binding.timeTo.visibility = if (config.isSingleDay) View.GONE else View.VISIBLE
        binding.additionalSpace.visibility = if (dateTime.isAdditional) View.VISIBLE else View.GONE
    }

    /** The day's picker, or with no event the time picker, open at the times shown or at 10:00 to 18:00. */
    private fun pick(event: DateTimeEvent?) {
        val item = currentItem as DateTimeItem? ?: return
        val config = item.config
        callback()?.onEvent(
            item.id,
            event ?: DateTimeEvent.TimePick(
                config.selectedTime1 ?: DEFAULT_FROM, config.selectedTime2 ?: DEFAULT_TO, config.prefixTitle1, config.prefixTitle2
            )
        )
    }

    private companion object {
        const val DEFAULT_FROM = "10:00"
        const val DEFAULT_TO = "18:00"
    }
}
