/*
 * Binds a question row that carries file tiles. The labeled title field shows the question text. A
 * second field shows the placeholder only while there are no files, and a horizontal list, which
 * replaces that field, shows the tiles through a FilesAdapter owned by this holder. Background and
 * bottom margin follow the item's error flag. Clicks on the root and on the list container both go
 * to notifyQuestionClicked. That method takes the id from the bound item and passes it to the
 * listener, but only when the listener is a QuestionFilesListener. The adapter reaches back to
 * this holder through a weak reference.
 */
package ru.quarevio.client.features.summary.view.list.holders

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import java.lang.ref.WeakReference
import ru.quarevio.BaseSummaryHolder
import ru.quarevio.DimenUtils
import ru.quarevio.FilesAdapter
import ru.quarevio.FilesDiffCallback
import ru.quarevio.FilesHolderCallback
import ru.quarevio.ListUtils
import ru.quarevio.QuestionFilesListener
import ru.quarevio.QuestionWithFilesItem
import ru.quarevio.SummaryItem
import ru.quarevio.SummaryQuestionFilesBinding
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.floatinglable.FloatingLabelTextField

/**
 * Вью холдер вопроса с файлами.
 */
class SummaryQuestionFilesHolder(val binding: SummaryQuestionFilesBinding) :
    BaseSummaryHolder(binding.root),
    FilesHolderCallback {

    private val filesAdapter = FilesAdapter()
    private val bottomMargin = DimenUtils.getDimenSize(this, R.dimen.summary_default_bottom_margin)

    /**
     * Does nothing when no item is bound, when the listener reference is empty or cleared, or when
     * the listener is not a QuestionFilesListener.
     */
    override fun notifyQuestionClicked() {
        (item as QuestionWithFilesItem?)?.id?.let {
            (listenerRef?.get() as? QuestionFilesListener)?.onQuestionClicked(it)
        }
    }

    override fun bind(item: SummaryItem) {
        item as QuestionWithFilesItem
        with(binding) {
            bindLabeledField(titleField, item.label, item.text, item.icon)
            emptyField.visibility = if (item.files.isEmpty()) View.VISIBLE else View.GONE
            bindLabeledField(emptyField, item.secondLabel, null, item.secondIcon)
            filesList.visibility = if (item.files.isNotEmpty()) View.VISIBLE else View.GONE
            // The diff must be computed against the adapter's old items before replaceAll
            // overwrites them. Dispatching it afterwards makes the adapter's notifications match
            // its new contents.
            val result = DiffUtil.calculateDiff(FilesDiffCallback(filesAdapter.items, item.files))
            ListUtils.replaceAll(filesAdapter.items, item.files)
            result.dispatchUpdatesTo(filesAdapter)
            // An error row drops its bottom margin and uses the error background. A normal row
            // restores the default margin, because a recycled holder may still carry the error
            // styling.
            if (item.error) {
                ViewUtils.setBottomMargin(root, 0)
                root.setBackgroundResource(R.drawable.summary_question_files_error_background)
            } else {
                ViewUtils.setBottomMargin(root, bottomMargin)
                root.setBackgroundResource(R.drawable.summary_question_files_background)
            }
        }
    }

    fun bindLabeledField(
        field: FloatingLabelTextField,
        label: String,
        text: String?,
        icon: Int?
    ) {
        field.label = label
        field.text = text
        // When icon is null the view is hidden, so an icon left over from a recycled binding is
        // not shown.
        if (icon != null) {
            field.binding.icon.setImageResource(icon)
            field.binding.icon.visibility = View.VISIBLE
        } else {
            field.binding.icon.visibility = View.GONE
        }
    }

    /**
     * Инициализация.
     */
    init {
        binding.root.setOnClickListener { notifyQuestionClicked() }
        // A weak reference lets the adapter call back without holding the holder alive.
        filesAdapter.callbackRef = WeakReference(this)
        // swapAdapter with false keeps the views already in the list instead of recycling them.
        binding.filesList.swapAdapter(filesAdapter, false)
        // Draws the summary_files_divider drawable between file tiles along the horizontal list.
        val divider = DividerItemDecoration(itemView.context, DividerItemDecoration.HORIZONTAL)
        divider.setDrawable(
            DimenUtils.getDrawable(this, R.drawable.summary_files_divider)
        )
        binding.filesList.addItemDecoration(divider)
        binding.filesList.setOnContainerClickListener {
            notifyQuestionClicked()
        }
    }

    companion object
}
