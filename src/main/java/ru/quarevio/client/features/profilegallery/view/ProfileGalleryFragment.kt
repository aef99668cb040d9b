/*
 * Shows album photos in a three-column RecyclerView grid that is driven by a view model. The calls
 * must come in order: setModuleContext stores the input, then getViewModelFactory resolves
 * dependencies from the fragment, activity or application hierarchy and builds a factory around
 * that input. bindViewModel attaches the adapter, pagination, layout manager and a global layout
 * listener to each new binding, and onBindingDestroyed detaches the listener and adapter again.
 * Rendered state only pushes the items list into the adapter, and the skeleton is shown in the
 * same child container that the router uses.
 */
package ru.quarevio.client.features.profilegallery.view

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import ru.quarevio.AlbumPhotosAdapter
import ru.quarevio.ChildContainerConfig
import ru.quarevio.DependencyProvider
import ru.quarevio.GlobalLayoutListener
import ru.quarevio.GridSpacingDecoration
import ru.quarevio.GridSpanSizeLookup
import ru.quarevio.ProfileGalleryDependencies
import ru.quarevio.ProfileGalleryFragmentBinding
import ru.quarevio.ProfileGalleryInput
import ru.quarevio.ProfileGalleryRenderModel
import ru.quarevio.ProfileGalleryState
import ru.quarevio.ScrollPaginationListener
import ru.quarevio.SkeletonArgs
import ru.quarevio.SkeletonFragment
import ru.quarevio.SkeletonSettings
import ru.quarevio.StateRenderer
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.profilegallery.viewmodel.ProfileGalleryViewModel

class ProfileGalleryFragment : BaseFragment<ProfileGalleryFragmentBinding, ProfileGalleryState.Content, ProfileGalleryRenderModel, ProfileGalleryViewModel, ProfileGalleryInput>() {

    companion object {
        val TAG: String = ProfileGalleryFragment::class.java.name

        fun newInstance(input: ProfileGalleryInput) = ProfileGalleryFragment().apply { arguments = createArguments(input) }
    }

    /**
     * The listener is kept only so the same instance can be removed in onBindingDestroyed. It is
     * null while no binding exists.
     */
    private var layoutListener: GlobalLayoutListener? = null

    /**
     * This must be non-null before getViewModelFactory runs, or checkNotNull throws
     * IllegalStateException.
     */
    private var input: ProfileGalleryInput? = null
    /**
     * It is assigned only in injectDependencies, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var factory: ViewModelProvider.Factory

    override fun getViewModelClass(): KClass<ProfileGalleryViewModel> = ProfileGalleryViewModel::class

    /**
     * Each call repeats the dependency lookup and replaces the factory.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory {
        injectDependencies(checkNotNull(input))
        return factory
    }

    override fun getRouter() = ChildContainerConfig(R.id.profile_gallery_child_root)

    override fun setModuleContext(moduleContext: ProfileGalleryInput?) {
        input = moduleContext
    }

    /**
     * The adapter lives as long as the fragment, so it outlives each view binding.
     */
    private val adapter = AlbumPhotosAdapter()

    /**
     * This is lazy because resources need an attached context. It is first read in bindViewModel.
     */
    private val gridItemSpacing by lazy {
        resources.getDimensionPixelSize(R.dimen.profile_gallery_album_photos_space)
    }

    /**
     * Required views are checked in this order: child root, content, toolbar. missingId always
     * holds the first absent one. For example, if the child root exists but the content does not,
     * the exception names profile_gallery_content.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ProfileGalleryFragmentBinding {
        val view = inflater.inflate(R.layout.profile_gallery_fragment, container, false)
        var missingId = R.id.profile_gallery_child_root
        val childRoot = ViewBindings.findChildViewById<FrameLayout>(view, R.id.profile_gallery_child_root)
        if (childRoot != null) {
            missingId = R.id.profile_gallery_content
            val content = ViewBindings.findChildViewById<RecyclerView>(view, R.id.profile_gallery_content)
            if (content != null) {
                missingId = R.id.profile_gallery_toolbar
                val toolbar = ViewBindings.findChildViewById<ToolbarComponent>(view, R.id.profile_gallery_toolbar)
                if (toolbar != null) {
                    // This assumes the inflated root is a ConstraintLayout. Any other root type
                    // throws ClassCastException.
                    return ProfileGalleryFragmentBinding(view as ConstraintLayout, childRoot, content, toolbar)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindingDestroyed(binding: ProfileGalleryFragmentBinding) {
        // This removes the exact instance that bindViewModel registered, so a stale listener does
        // not fire against a destroyed binding.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        layoutListener = null
        // The long-lived adapter is detached from the RecyclerView that is going away, and
        // existing views are not recycled.
        binding.content.swapAdapter(null, false)
    }

    override fun bindViewModel(binding: ProfileGalleryFragmentBinding, viewOutput: ProfileGalleryViewModel) {
        // A WeakReference keeps the adapter from strongly holding the view model.
        adapter.viewOutput = WeakReference(viewOutput)

        binding.content.apply {
            swapAdapter(this@ProfileGalleryFragment.adapter, false)
            addOnScrollListener(ScrollPaginationListener(viewOutput))
            // The grid has three vertical columns, and GridSpanSizeLookup decides how many columns
            // each item spans.
            layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false).apply {
                spanSizeLookup = GridSpanSizeLookup(this@ProfileGalleryFragment)
            }
            addItemDecoration(GridSpacingDecoration(gridItemSpacing))
        }
        binding.toolbar.setOnBackButtonClickListener {
            viewOutput.onBackPressed()
        }

        // A new listener is built for each binding and is given the binding, the fragment and the
        // view model.
        layoutListener = GlobalLayoutListener(
            binding = binding,
            fragment = this,
            viewOutput = viewOutput
        )
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun configureBuilder(renderer: StateRenderer.Builder<ProfileGalleryState.Content>, binding: ProfileGalleryFragmentBinding) {
        // Whenever the items property is rendered, the whole list is handed to the adapter.
        renderer.bind(ProfileGalleryState.Content::items) { contentItems ->
            adapter.submitList(contentItems)
        }
    }

    /**
     * The mode is ignored, so the skeleton is always shown in the child root container.
     */
    override fun getSkeletonState(binding: ProfileGalleryFragmentBinding, mode: Int): SkeletonSettings = SkeletonSettings.Shown(
        containerId = R.id.profile_gallery_child_root,
        fragmentFactory = {
            SkeletonFragment.create(SkeletonArgs(R.layout.profile_gallery_skeleton_fragment))
        }
    )

    /**
     * The first provider that contains ProfileGalleryDependencies wins. Ancestor fragments are
     * checked nearest first, then the activity, then the application.
     */
    private fun injectDependencies(input: ProfileGalleryInput) {
        // Dependencies come from the nearest parent fragment, then the activity, then the application.
        var current: Fragment? = parentFragment
        var found: ProfileGalleryDependencies? = null
        while (current != null) {
            // containsKey is checked before the get, so the value is present. The cast still
            // throws if the map holds another type under that key.
            if (current is DependencyProvider && current.dependencies.containsKey(ProfileGalleryDependencies::class.java)) {
                found = current.dependencies[ProfileGalleryDependencies::class.java] as ProfileGalleryDependencies
                break
            }
            current = current.parentFragment
        }
        // If the fragment is detached, activity is null and so is the application, and the lookup
        // ends in IllegalStateException.
        val dependencies = found ?: run {
            val hostActivity = activity
            if (hostActivity is DependencyProvider && hostActivity.dependencies.containsKey(ProfileGalleryDependencies::class.java)) {
                hostActivity.dependencies[ProfileGalleryDependencies::class.java] as ProfileGalleryDependencies
            } else {
                val application: Application? = activity?.application
                if (application is DependencyProvider && application.dependencies.containsKey(ProfileGalleryDependencies::class.java)) {
                    application.dependencies[ProfileGalleryDependencies::class.java] as ProfileGalleryDependencies
                } else {
                    throw IllegalStateException("Can not find suitable dagger provider for $this")
                }
            }
        }

        // The view model gets the same input instance.
        factory = object : ViewModelProvider.Factory {
            // create ignores modelClass and always builds a ProfileGalleryViewModel, so the cast
            // is unchecked. The dependency getters run only when the view model is actually
            // created.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ProfileGalleryViewModel(
                dependencies.galleryRouter(),
                input,
                dependencies.errorTracker(),
                dependencies.albumsRepository(),
                dependencies.analyticsTracker()
            ) as T
        }
    }
}
