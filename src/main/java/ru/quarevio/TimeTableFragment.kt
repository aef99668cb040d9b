/*
 * Hosts the old time-table screen. It builds its presenter from the parcelled context in its
 * arguments, wires the title, the Done button and the slot list, and lets the presenter drive them
 * through TimeTableListView. The host activity must implement TimeTableView and is handed to the
 * presenter as its router. Back presses go to the presenter first, then on to the system.
 */
package ru.quarevio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.android.wizardold.objects.TimeTableContext
import ru.quarevio.android.wizardold.timetable.module.data.TimeTableListItem
import ru.quarevio.android.wizardold.timetable.module.presentation.TimeTableAdapter
import ru.quarevio.android.wizardold.timetable.module.presentation.TimeTablePresenter
import ru.quarevio.client.R

/** The old time-table screen: the slots of the context's range, Done, and Back. The host activity is the router. */
class TimeTableFragment : LegacyPresenterFragment(), TimeTableListView {

    /**
     * Set in onCreate before super.onCreate, so providePresenter finds it set from then on.
     */
    private lateinit var presenter: TimeTablePresenter
    private var title: TextView? = null
    private var done: Button? = null
    private var adapter: TimeTableAdapter? = null

    override fun providePresenter(): Presenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fragment must be created with a TimeTableContext under time_table_context; without
        // it, onCreate throws IllegalStateException.
        val context = requireArguments().getParcelable<TimeTableContext>("time_table_context")
            ?: error("No time_table_context")
        // The cast throws ClassCastException if the host activity does not implement
        // TimeTableView.
        presenter = TimeTablePresenter(this, requireActivity() as TimeTableView, context, AndroidResourceProvider(requireContext()), IntervalBuilder())
        // Assigning the presenter first means a providePresenter call inside the base onCreate
        // finds it set, rather than throwing UninitializedPropertyAccessException.
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disabling this callback first lets the dispatcher call below reach the next
                // handler instead of coming back here.
                isEnabled = false
                presenter.onBackPressed()
                // If the presenter's handling has already finished the activity, the back press is
                // not passed on.
                if (!requireActivity().isFinishing) requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_time_table_old, container, false).also { root ->
            title = root.findViewById(R.id.time_table_title)
            done = root.findViewById<Button>(R.id.time_table_done).apply { setOnClickListener { presenter.onDone() } }
            // The adapter reports slot clicks straight to the presenter.
            adapter = TimeTableAdapter(presenter)
            root.findViewById<RecyclerView>(R.id.time_table_list).apply {
                layoutManager = LinearLayoutManager(context)
                // The qualifier is needed because, inside apply, adapter names the RecyclerView's
                // own property.
                adapter = this@TimeTableFragment.adapter
            }
        }

    override fun showTitle(title: String?) {
        // Before onCreateView has run, the view fields are null and these calls do nothing.
        this.title?.text = title
    }

    override fun setDoneEnabled(enabled: Boolean) {
        done?.isEnabled = enabled
    }

    override fun setItems(items: List<TimeTableListItem>) {
        adapter?.setItems(items)
    }
}
