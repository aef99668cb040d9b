package ru.quarevio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/**
 * The stories about the new app, a page at a time: next shows the next page, and after the last one opens
 * the new app; skip opens it at once; back leaves the stories. Each page shown, skip and back are tracked.
 */
class StoriesFragment : Fragment(), BackPressFragment {

    private var page = 0
    private lateinit var pages: Array<String>
    private lateinit var tracker: AnalyticsTracker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_stories, container, false)
        pages = resources.getStringArray(R.array.profix_stories)
        tracker = ComponentHolder.get(requireActivity()).analyticsTracker()
        page = savedInstanceState?.getInt(KEY_PAGE) ?: 0
        root.findViewById<Button>(R.id.stories_next).setOnClickListener {
            if (page == pages.lastIndex) openNewApp() else showPage(root, page + 1)
        }
        root.findViewById<Button>(R.id.stories_skip).setOnClickListener {
            tracker.track(ClickhouseEvent.ProfixStoriesSkipped(page + 1))
            openNewApp()
        }
        showPage(root, page)
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_PAGE, page)
    }

    override fun onBackPressed() {
        tracker.track(ClickhouseEvent.ProfixStoriesCanceled(page + 1))
        parentFragmentManager.popBackStack()
    }

    private fun showPage(root: View, index: Int) {
        page = index
        root.findViewById<TextView>(R.id.stories_text).text = pages[index]
        tracker.track(ClickhouseEvent.ProfixStoriesShown(index + 1))
    }

    private fun openNewApp() {
        (activity as? AppVersionCallbacks)?.openProfiXActivity()
    }

    companion object {
        const val TAG = "StoriesFragment"
        private const val KEY_PAGE = "page"
    }
}
