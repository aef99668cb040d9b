/*
 * Shows the time-table screen. It inflates a layout holding a list, a submit button and a toolbar,
 * builds its presenter and adapter by hand from provider factories, and passes the presenter's
 * view calls on to those widgets. The presenter and adapter are lateinit, so injectDependencies
 * must have run before onViewCreated or any call that uses them. A selected slot index goes
 * through a LiveEvent to a ScrollToSlotObserver tied to the view lifecycle. After clearBinding,
 * every view method that uses binding throws.
 */
package ru.quarevio.android.wizard.impl.timetable.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import ru.quarevio.AdapterDelegatesFactory
import ru.quarevio.BackPressFragment
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.DependencyProvider
import ru.quarevio.FragmentClickListener
import ru.quarevio.ItemsDiffCallback
import com.hadilq.liveevent.LiveEvent
import ru.quarevio.ListUtils
import ru.quarevio.PresenterContextFactory
import ru.quarevio.PresenterResourcesFactory
import ru.quarevio.PresenterRouterFactory
import dagger.internal.DoubleCheck
import ru.quarevio.ScrollToSlotObserver
import ru.quarevio.TimeTableAdapter
import ru.quarevio.TimeTableAdapterFactory
import ru.quarevio.TimeTableBinding
import ru.quarevio.TimeTableCallback
import ru.quarevio.TimeTableContext
import ru.quarevio.TimeTableItemDecoration
import ru.quarevio.TimeTableModule
import ru.quarevio.android.wizard.impl.timetable.presentation.TimeTablePresenter
import ru.quarevio.TimeTablePresenterFactory
import ru.quarevio.TimeTableScreenView
import ru.quarevio.ViewUtils
import ru.quarevio.WizardDependencies
import ru.quarevio.WizardNetworkInfoProvider
import ru.quarevio.WizardRepositoryProvider
import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.button.LButton

class TimeTableFragment : ArgumentStateFragment<TimeTablePresenter>(), TimeTableScreenView, BackPressFragment {

    /**
     * Set in createView and cleared in clearBinding; view methods dereference it with !!, so
     * calling them outside that window throws NullPointerException.
     */
    private var binding: TimeTableBinding? = null

    lateinit var adapter: TimeTableAdapter
    private lateinit var presenter: TimeTablePresenter
    /**
     * Each posted index reaches the observer once, and only while the current view's lifecycle
     * allows it.
     */
    private val selectedIndexData = LiveEvent<Int>()

    override fun getFragmentTag() = TAG

    override fun getPresenter() = presenter

    override fun onBackPressed() = presenter.onBackPressed()

    /**
     * The three required children are checked in the order content, submit, toolbar, and missingId
     * tracks the one being looked up, so the exception names the first missing child. For example,
     * if the list is found but the button is not, the message names timetable_submit. A root that
     * is not a ConstraintLayout fails the cast.
     */
    override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_timetable, parent, false)
        var missingId = R.id.timetable_content
        val content = ViewBindings.findChildViewById<RecyclerView>(view, R.id.timetable_content)
        if (content != null) {
            missingId = R.id.timetable_submit
            val submit = ViewBindings.findChildViewById<LButton>(view, R.id.timetable_submit)
            if (submit != null) {
                missingId = R.id.timetable_toolbar
                val toolbar = ViewBindings.findChildViewById<ToolbarComponent>(view, R.id.timetable_toolbar)
                if (toolbar != null) {
                    val root = view as ConstraintLayout
                    binding = TimeTableBinding(root, content, submit, toolbar)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun injectDependencies(args: Parcelable?) {
        // A callback on the parent fragment wins over one on the activity; with neither, injection
        // stops with IllegalStateException.
        val timeTableCallback: TimeTableCallback = parentFragment as? TimeTableCallback
            ?: activity as? TimeTableCallback
            ?: throw IllegalStateException("Parent container should be an instance of TimeTableRouter")

        // Looks the dependencies up in the parent fragments, then in the activity, then in the application.
        var wizardDependencies: WizardDependencies? = null
        // The walk stops at the nearest ancestor whose map has the key, so a provider nested
        // deeper shadows any outer one.
        var parent: Fragment? = parentFragment
        while (parent != null) {
            if (parent is DependencyProvider && parent.dependencies.containsKey(WizardDependencies::class.java)) {
                wizardDependencies = parent.dependencies[WizardDependencies::class.java] as WizardDependencies
                break
            }
            parent = parent.parentFragment
        }
        if (wizardDependencies == null) {
            val activity = activity
            if (activity is DependencyProvider && activity.dependencies.containsKey(WizardDependencies::class.java)) {
                wizardDependencies = activity.dependencies[WizardDependencies::class.java] as WizardDependencies
            }
        }
        if (wizardDependencies == null) {
            val application = activity?.application
            if (application is DependencyProvider && application.dependencies.containsKey(WizardDependencies::class.java)) {
                wizardDependencies = application.dependencies[WizardDependencies::class.java] as WizardDependencies
            }
        }
        val wizardDep: WizardDependencies = wizardDependencies
            ?: throw IllegalStateException("Can not find suitable dagger provider for $this")

        // Null args fail here as well, because a safe cast of null gives null.
        val moduleContext = args as? TimeTableContext
            ?: throw IllegalStateException("Module context ${TimeTableContext::class.simpleName ?: ""} not found")

        val module = TimeTableModule(this, timeTableCallback, moduleContext)
        // DoubleCheck makes each provider build its value once and then return it cached. These
        // providers are local, though, so each call to injectDependencies builds a new presenter
        // and adapter.
        val routerProvider = DoubleCheck.provider(PresenterRouterFactory(module, 0))
        val contextProvider = DoubleCheck.provider(PresenterContextFactory(module, 0))
        val resourcesProvider = DoubleCheck.provider(PresenterResourcesFactory(module, 0))
        val repositoryProvider = WizardRepositoryProvider(wizardDep)
        val networkInfoProvider = WizardNetworkInfoProvider(wizardDep)
        val presenterProvider = DoubleCheck.provider(
            TimeTablePresenterFactory(
                routerProvider,
                contextProvider,
                resourcesProvider,
                repositoryProvider,
                networkInfoProvider,
                0
            )
        )
        val delegatesProvider = DoubleCheck.provider(AdapterDelegatesFactory(module, 0))
        val adapterProvider = DoubleCheck.provider(TimeTableAdapterFactory(module, delegatesProvider, 0))
        // The presenter and adapter are read only here, which sets both lateinit fields before any
        // later use.
        presenter = presenterProvider.get() as TimeTablePresenter
        adapter = adapterProvider.get() as TimeTableAdapter
    }

    override fun showTitle(title: String?) {
        binding!!.timetableToolbar.setTitle(title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        with(binding.timetableContent) {
            layoutManager = LinearLayoutManager(context)
            // The adapter holds the presenter only through a WeakReference, so the adapter alone
            // does not keep the presenter alive.
            adapter = this@TimeTableFragment.adapter.apply {
                listenerRef = WeakReference(this@TimeTableFragment.presenter)
            }
            addItemDecoration(
                TimeTableItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.wizard_time_table_title_offset),
                    resources.getDimensionPixelSize(R.dimen.wizard_time_table_range_offset)
                )
            )
        }
        binding.timetableSubmit.setOnClickListener(FragmentClickListener(this, 2))

        // One scroller is created per view and reused for every selected index.
        val smoothScroller = TimeTableScroller(context)
        selectedIndexData.observe(
            viewLifecycleOwner,
            ScrollToSlotObserver(smoothScroller, this)
        )
        // The toolbar's right button goes to onNavigateBack, which is separate from the system
        // back path through onBackPressed.
        binding.timetableToolbar.setOnRightButtonClickListener {
            presenter.onNavigateBack()
        }
    }

    override fun setSubmitLoading(isLoading: Boolean) {
        // The presenter passes whether the choice changed: only a changed choice can be submitted.
        binding!!.timetableSubmit.isEnabled = isLoading
    }

    override fun showItems(items: List<TimeTableListItem>) {
        // The diff reads adapter.items before ListUtils.setItems is called with the new list, so
        // the dispatched updates describe old-to-new changes. Reversing the two lines would make
        // the diff compare the new list against itself.
        DiffUtil.calculateDiff(ItemsDiffCallback(adapter.items, items, 0)).dispatchUpdatesTo(adapter)
        ListUtils.setItems(adapter.items, items)
    }

    override fun selectSlot(index: Int) {
        // Because postValue is used, selectSlot can be called off the main thread.
        selectedIndexData.postValue(index)
    }

    override fun clearBinding() {
        binding = null
    }

    class TimeTableScroller(context: Context?) : LinearSmoothScroller(context) {

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Gives 150/densityDpi ms per pixel, which is 150 ms per inch on any screen. At 480
            // dpi that is 0.3125 ms per pixel, so 1000 px takes about 312 ms.
            return SCROLL_SPEED / displayMetrics.densityDpi
        }

        private companion object {
            const val SCROLL_SPEED = 150F
        }
    }

    companion object {
        /**
         * The fully qualified class name, which getFragmentTag returns.
         */
        val TAG: String = TimeTableFragment::class.java.name
    }
}
