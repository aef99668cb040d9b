/*
 * Lists a file question's attached files in a nested RecyclerView. Each bind hands the whole item
 * to an inner adapter, which redraws all of its rows. A row shows the file's name, or the last
 * segment of its url when there is no name. A tap on a row sends FileRemoved, with that url and
 * the question id, to the holder's callback.
 */
package ru.quarevio

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.client.R

/** The files attached to a file question on the flat slide; a tap on one takes it off. */
class QuestionPhotoPickedViewHolder(private val binding: PhotoPickedBinding) : BaseQuestionViewHolder(binding.root) {
    /**
     * One adapter per holder, attached once in setupViews.
     */
    private val files = FilesAdapter()

    override fun setupViews() {
        binding.recycler.layoutManager = LinearLayoutManager(itemView.context)
        binding.recycler.adapter = files
    }

    override fun bindItem(item: ListItem) {
        files.submit(item as QuestionPhotoPickedItem)
    }

    private inner class FilesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var item: QuestionPhotoPickedItem? = null

        fun submit(item: QuestionPhotoPickedItem) {
            this.item = item
            // Redraws every row, because no diff is made between the old and new file lists.
            notifyDataSetChanged()
        }

        /**
         * Zero rows until the first submit.
         */
        override fun getItemCount() = item?.files?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_question_photo_picked_file, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val picked = item ?: return
            // For example, a file with no name whose url ends in /docs/a.pdf shows as a.pdf.
            val file: Answer.FileAnswer = picked.files[position]
            (holder.itemView as TextView).text = file.fileName ?: Uri.parse(file.url).lastPathSegment
            // The listener captures this row's file, so the removal names the same url the row
            // shows.
            holder.itemView.setOnClickListener { callback()?.onEvent(picked.id, QuestionFileEvent.FileRemoved(file.url)) }
        }
    }
}
