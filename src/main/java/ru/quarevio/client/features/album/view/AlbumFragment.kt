/*
 * Shows an album screen. It inflates album_fragment into a binding by hand, then wires a
 * three-column photo grid, the toolbar back button, a show-more button and a root layout listener
 * to the view model. It also renders AlbumContent fields into the title, description, tags and
 * photo adapter. The view model comes from a factory that injectDependencies builds after finding
 * AlbumDependencies in a parent fragment, the activity or the application. getViewModelFactory
 * needs a non-null AlbumNavigation from setModuleContext first, and onBindingDestroyed releases
 * what bindViewModel attached.
 */
package ru.quarevio.client.features.album.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import ru.quarevio.AlbumDependencies
import ru.quarevio.AlbumFragmentBinding
import ru.quarevio.AlbumGlobalLayoutListener
import ru.quarevio.AlbumNavigation
import ru.quarevio.AlbumPhotosAdapter
import ru.quarevio.AlbumState
import ru.quarevio.ChildContainerConfig
import ru.quarevio.DependencyProvider
import ru.quarevio.DescriptionLayoutListener
import ru.quarevio.GridSpacingItemDecoration
import ru.quarevio.ShowMoreClickListener
import ru.quarevio.SkeletonArgs
import ru.quarevio.SkeletonFragment
import ru.quarevio.SkeletonSettings
import ru.quarevio.StateRenderer
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.album.viewmodel.AlbumViewModel

class AlbumFragment : BaseFragment<AlbumFragmentBinding, AlbumState.AlbumContent, AlbumState, AlbumViewModel, AlbumNavigation>() {

    companion object {
        /**
         * Holds the fully qualified class name of the fragment.
         */
        val TAG: String = AlbumFragment::class.java.name

        private const val PHOTOS_SPAN_COUNT = 3

        /**
         * Stores a ProfileAlbumSource built from the profile id and album id as the fragment
         * arguments through createArguments.
         */
        fun newInstance(profileId: String, albumId: Long) = AlbumFragment().apply {
            arguments = createArguments(AlbumNavigation.ProfileAlbumSource(profileId, albumId))
        }
    }

    /**
     * Null until setModuleContext runs; getViewModelFactory throws IllegalStateException through
     * checkNotNull if it is still null.
     */
    private var moduleContext: AlbumNavigation? = null
    /**
     * Assigned only inside injectDependencies, so reading it before that runs throws an
     * uninitialized-property exception.
     */
    private lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun getViewModelClass(): KClass<AlbumViewModel> = AlbumViewModel::class

    /**
     * Each call reruns the dependency lookup and replaces viewModelFactory with a new factory
     * before returning it.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory {
        injectDependencies(checkNotNull(moduleContext))
        return viewModelFactory
    }

    /**
     * Child fragments, such as the skeleton created in getSkeletonState, are placed in
     * album_child_container.
     */
    override fun getRouter() = ChildContainerConfig(R.id.album_child_container)

    override fun setModuleContext(moduleContext: AlbumNavigation?) {
        this.moduleContext = moduleContext
    }

    /**
     * Created once per fragment instance and reattached in every bindViewModel, so the same
     * adapter survives view recreation.
     */
    private val photosAdapter = AlbumPhotosAdapter()
    /**
     * Lazy, so resources are first read inside bindViewModel, when the fragment has a context,
     * rather than at construction.
     */
    private val photoItemsSpacing by lazy { resources.getDimensionPixelSize(R.dimen.album_photos_space) }
    /**
     * Kept so the exact listener instance registered in bindViewModel can be removed from the root
     * view tree observer.
     */
    private var childLayoutListener: AlbumGlobalLayoutListener? = null

    /**
     * Undoes bindViewModel: it clears the adapter's view model reference, detaches the adapter
     * from the grid, and unregisters the layout listener before dropping it.
     */
    override fun onBindingDestroyed(binding: AlbumFragmentBinding) {
        photosAdapter.viewOutput = null
        binding.photos.adapter = null
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(childLayoutListener)
        childLayoutListener = null
    }

    override fun getSkeletonState(binding: AlbumFragmentBinding, skeletonLayout: Int): SkeletonSettings {
        // Cloning copies the root's current constraints, so applying the set changes only the
        // child container's top connection.
        val constraintSet = ConstraintSet().apply { clone(binding.root) }

        // The blank skeleton pins the child container directly under the toolbar with no margin,
        // and any other skeleton layout pins it under the tags with
        // album_preloaded_skeleton_margin.
        if (skeletonLayout == R.layout.album_blank_skeleton_fragment) {
            constraintSet.connect(
                R.id.album_child_container,
                ConstraintSet.TOP, R.id.album_toolbar, ConstraintSet.BOTTOM, 0
            )
        } else {
            constraintSet.connect(
                R.id.album_child_container,
                ConstraintSet.TOP, R.id.album_tags, ConstraintSet.BOTTOM,
                resources.getDimensionPixelSize(R.dimen.album_preloaded_skeleton_margin)
            )
        }

        // Writes the edited constraints back onto the root ConstraintLayout.
        constraintSet.applyTo(binding.root)

        // Passes the container id and a lambda that builds a SkeletonFragment for the requested
        // layout.
        return SkeletonSettings.Shown(R.id.album_child_container) {
            SkeletonFragment.create(SkeletonArgs(skeletonLayout))
        }
    }

    // Binds the views of album_fragment, failing on the first required view that is missing
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): AlbumFragmentBinding {
        val view = inflater.inflate(R.layout.album_fragment, container, false)
        // Before each lookup, missingViewId is set to the id about to be checked, so on failure it
        // names the first absent view. For example, if album_photos is missing, it still holds
        // album_photos when the throw runs.
        var missingViewId = R.id.album_child_container
        val childContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.album_child_container)
        if (childContainer != null) {
            missingViewId = R.id.album_description
            val description = ViewBindings.findChildViewById<MRegularTextView>(view, R.id.album_description)
            if (description != null) {
                missingViewId = R.id.album_end_guideline
                // Guidelines are only checked for presence and are not stored in the binding.
                if (ViewBindings.findChildViewById<Guideline>(view, R.id.album_end_guideline) != null) {
                    missingViewId = R.id.album_photos
                    val photos = ViewBindings.findChildViewById<RecyclerView>(view, R.id.album_photos)
                    if (photos != null) {
                        missingViewId = R.id.album_show_more_button
                        val showMoreButton =
                            ViewBindings.findChildViewById<MBoldTextView>(view, R.id.album_show_more_button)
                        if (showMoreButton != null) {
                            missingViewId = R.id.album_start_guideline
                            if (ViewBindings.findChildViewById<Guideline>(view, R.id.album_start_guideline) != null) {
                                missingViewId = R.id.album_tags
                                val tags = ViewBindings.findChildViewById<SRegularTextView>(view, R.id.album_tags)
                                if (tags != null) {
                                    missingViewId = R.id.album_title
                                    val title = ViewBindings.findChildViewById<HeadlineTextView>(view, R.id.album_title)
                                    if (title != null) {
                                        missingViewId = R.id.album_toolbar
                                        val toolbar =
                                            ViewBindings.findChildViewById<ToolbarComponent>(view, R.id.album_toolbar)
                                        if (toolbar != null) {
                                            // The cast assumes the layout root is a
                                            // ConstraintLayout, which getSkeletonState also needs
                                            // for clone and applyTo.
                                            return AlbumFragmentBinding(
                                                view as ConstraintLayout,
                                                childContainer,
                                                description,
                                                photos,
                                                showMoreButton,
                                                tags,
                                                title,
                                                toolbar
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the numeric id into its full resource name for the exception message.
        val resourceName = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun bindViewModel(binding: AlbumFragmentBinding, viewOutput: AlbumViewModel) {
        // A weak reference, so the adapter does not keep the view model reachable;
        // onBindingDestroyed sets it back to null.
        photosAdapter.viewOutput = WeakReference(viewOutput)
        with(binding) {
            photos.run {
                // Lays photos out in a vertical, non-reversed grid of PHOTOS_SPAN_COUNT columns.
                layoutManager = GridLayoutManager(context, PHOTOS_SPAN_COUNT, RecyclerView.VERTICAL, false)
                adapter = photosAdapter
                // Spaces the cells by album_photos_space pixels, using the same column count as
                // the layout manager.
                addItemDecoration(GridSpacingItemDecoration(PHOTOS_SPAN_COUNT, photoItemsSpacing))
            }
            toolbar.setOnBackButtonClickListener { viewOutput.onBackClicked() }
            showMoreButton.setOnClickListener(ShowMoreClickListener(binding, 0))
            // Registers the listener on the root view tree and keeps it in childLayoutListener so
            // onBindingDestroyed can remove it.
            childLayoutListener = AlbumGlobalLayoutListener(binding, this@AlbumFragment, viewOutput)
                .also { childLayoutListener ->
                    root.viewTreeObserver.addOnGlobalLayoutListener(childLayoutListener)
                }
        }
    }

    private fun injectDependencies(moduleContext: AlbumNavigation) {
        // Stores the passed context, so the field and the factory closure refer to the same value.
        setModuleContext(moduleContext)

        // Looks up the dependencies in the parent fragments, then in the activity, then in the application
        val dependencies: AlbumDependencies = run {
            // Walks upward from the direct parent, and the first DependencyProvider that holds
            // AlbumDependencies wins, so a nearer fragment shadows providers further up.
            var parent: Fragment? = parentFragment
            while (parent != null) {
                if (parent is DependencyProvider &&
                    parent.dependencies.containsKey(AlbumDependencies::class.java)
                ) {
                    return@run parent.dependencies[AlbumDependencies::class.java] as AlbumDependencies
                }
                parent = parent.parentFragment
            }
            val hostActivity = activity
            if (hostActivity is DependencyProvider &&
                hostActivity.dependencies.containsKey(AlbumDependencies::class.java)
            ) {
                return@run hostActivity.dependencies[AlbumDependencies::class.java] as AlbumDependencies
            }
            // When the fragment has no activity, application is null, the check fails, and the
            // lookup falls through to the exception.
            val application = activity?.application
            if (application is DependencyProvider &&
                application.dependencies.containsKey(AlbumDependencies::class.java)
            ) {
                return@run application.dependencies[AlbumDependencies::class.java] as AlbumDependencies
            }
            // Reached only when no parent fragment, activity or application supplies
            // AlbumDependencies.
            throw IllegalStateException("Can not find suitable dagger provider for $this")
        }

        // The factory ignores modelClass and always builds an AlbumViewModel from the found
        // dependencies and moduleContext, then casts it to T; this matches the class that
        // getViewModelClass returns.
        viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = AlbumViewModel(
                dependencies.errorTracker(),
                dependencies.router(),
                moduleContext,
                dependencies.albumRepository(),
                dependencies.analyticsTracker()
            ) as T
        }
    }

    /**
     * Each bind links one AlbumContent property to a view update, and the renderer decides when
     * each lambda runs.
     */
    override fun configureBuilder(watcher: StateRenderer.Builder<AlbumState.AlbumContent>, binding: AlbumFragmentBinding) {
        with(binding) {
            watcher.bind(AlbumState.AlbumContent::title) { title.text = it }
            // A new DescriptionLayoutListener is added before the text is set, so it is registered
            // for the layout pass that the new subtitle triggers.
            watcher.bind(AlbumState.AlbumContent::subtitle) { text ->
                description.viewTreeObserver.addOnGlobalLayoutListener(
                    DescriptionLayoutListener(
                        binding,
                        text
                    )
                )
                description.text = text
            }
            watcher.bind(AlbumState.AlbumContent::details) { tags.text = it }
            // Hands the new photo list to the adapter through submitList.
            watcher.bind(AlbumState.AlbumContent::photos) { photosAdapter.submitList(it) }
        }
    }
}
