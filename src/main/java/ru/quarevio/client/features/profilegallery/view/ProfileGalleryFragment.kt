package ru.quarevio.client.features.profilegallery.view

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import ru.quarevio.AlbumPhotosAdapter
import ru.quarevio.DependencyProvider
import ru.quarevio.DimenUtils
import ru.quarevio.GalleryAnalyticsProvider
import ru.quarevio.GalleryApiProvider
import ru.quarevio.GalleryRepositoryProvider
import ru.quarevio.GalleryRouterProvider
import ru.quarevio.GlobalLayoutListener
import ru.quarevio.GridSpacingDecoration
import ru.quarevio.GridSpanSizeLookup
import ru.quarevio.InstanceProviders
import ru.quarevio.ProfileGalleryDependencies
import ru.quarevio.ProfileGalleryFragmentBinding
import ru.quarevio.ProfileGalleryInput
import ru.quarevio.ProfileGalleryMapperFactory
import ru.quarevio.ProfileGalleryState
import ru.quarevio.ProfileGalleryViewModelFactory
import ru.quarevio.ProfileGalleryViewModelFactoryProvider
import ru.quarevio.ProfileGalleryViewOutput
import ru.quarevio.Router
import ru.quarevio.ScopedProviders
import ru.quarevio.ScrollPaginationListener
import ru.quarevio.SkeletonFactory
import ru.quarevio.SkeletonLayout
import ru.quarevio.SkeletonSettings
import ru.quarevio.StateRenderer
import ru.quarevio.SwitchingFactory
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.profilegallery.viewmodel.ProfileGalleryViewModel

class ProfileGalleryFragment : BaseFragment<ProfileGalleryFragmentBinding, ProfileGalleryViewModel, ProfileGalleryViewOutput, ProfileGalleryState.Content, ProfileGalleryInput>() {

    companion object {
        val TAG: String = ProfileGalleryFragment::class.java.name
    }

    private var layoutListener: GlobalLayoutListener? = null

    override val viewModel: KClass<ProfileGalleryViewModel> = ProfileGalleryViewModel::class
    override lateinit var factory: ProfileGalleryViewModelFactory

    override val router: Router = Router(containerId = R.id.profile_gallery_child_root)

    private val adapter = AlbumPhotosAdapter()

    /**
     * This is lazy because the size comes from fragment resources. It is first read in initView,
     * once the fragment is attached.
     */
    private val gridItemSpacing by lazy {
        DimenUtils.dimensionPixelSize(this, R.dimen.profile_gallery_album_photos_space)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ProfileGalleryFragmentBinding {
        val view = inflater.inflate(R.layout.profile_gallery_fragment, container, false)
        // missingId is moved forward before each lookup, so the exception names the first required
        // view that is absent, checked as child root, content, then toolbar.
        var missingId = R.id.profile_gallery_child_root
        val childRoot = ViewBindings.findChildViewById<FrameLayout>(view, R.id.profile_gallery_child_root)
        if (childRoot != null) {
            missingId = R.id.profile_gallery_content
            val content = ViewBindings.findChildViewById<RecyclerView>(view, R.id.profile_gallery_content)
            if (content != null) {
                missingId = R.id.profile_gallery_toolbar
                val toolbar = ViewBindings.findChildViewById<ToolbarComponent>(view, R.id.profile_gallery_toolbar)
                if (toolbar != null) {
                    // The layout root must be a ConstraintLayout, or this cast throws instead of
                    // the missing-view error.
                    return ProfileGalleryFragmentBinding(view as ConstraintLayout, childRoot, content, toolbar)
                }
            }
        }
        // getResourceName is used only for the message, so a failed binding reports a readable id
        // rather than a number.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun unbindView(binding: ProfileGalleryFragmentBinding) {
        // This removes the listener added in initView. Clearing the field drops its hold on the
        // old binding and viewOutput.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        layoutListener = null
        // The adapter is a fragment field reused across view recreations, so it is detached here
        // to keep the destroyed RecyclerView from staying attached to it.
        binding.content.swapAdapter(null, false)
    }

    override fun initView(binding: ProfileGalleryFragmentBinding, viewOutput: ProfileGalleryViewOutput) {
        // The adapter outlives the view, so it keeps viewOutput only weakly instead of holding it
        // alive between views.
        adapter.viewOutput = WeakReference(viewOutput)

        binding.content.apply {
            swapAdapter(adapter, false)
            addOnScrollListener(ScrollPaginationListener(viewOutput))
            // The grid has three columns, and GridSpanSizeLookup decides how many of them each
            // item takes.
            layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false).apply {
                spanSizeLookup = GridSpanSizeLookup(this@ProfileGalleryFragment)
            }
            addItemDecoration(GridSpacingDecoration(gridItemSpacing))
        }
        binding.toolbar.setOnBackButtonClickListener {
            viewOutput.onBackPressed()
        }

        // The listener is stored so unbindView can remove this exact instance.
        layoutListener = GlobalLayoutListener(
            binding = binding,
            fragment = this,
            viewOutput = viewOutput
        )
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun render(renderer: StateRenderer.Scope<ProfileGalleryState.Content>, binding: ProfileGalleryFragmentBinding) {
        renderer.bind(ProfileGalleryState.Content::items, { _, _ -> true }) { contentItems ->
            adapter.submitList(contentItems)
        }
    }

    override fun getSkeletonSettings(binding: ProfileGalleryFragmentBinding, mode: Int): SkeletonSettings = SkeletonSettings.Builder(
        containerId = R.id.profile_gallery_child_root,
        skeletonContainerFactory = {
            SkeletonFactory.create(SkeletonLayout(R.layout.profile_gallery_skeleton_fragment))
        }
    )

    override fun injectDependencies(input: ProfileGalleryInput) {
        // Dependencies come from the nearest parent fragment, then the activity, then the application.
        var current: Fragment? = parentFragment
        // The parent chain is walked to the top. The first fragment that provides
        // ProfileGalleryDependencies wins, even if an outer one also does.
        var found: ProfileGalleryDependencies? = null
        while (current != null) {
            if (current is DependencyProvider && current.dependencies.containsKey(ProfileGalleryDependencies::class.java)) {
                found = current.dependencies[ProfileGalleryDependencies::class.java] as ProfileGalleryDependencies
                break
            }
            current = current.parentFragment
        }
        val dependencies = found ?: run {
            val hostActivity = activity
            if (hostActivity is DependencyProvider && hostActivity.dependencies.containsKey(ProfileGalleryDependencies::class.java)) {
                hostActivity.dependencies[ProfileGalleryDependencies::class.java] as ProfileGalleryDependencies
            } else {
                // With no host activity, the application is null too, so the lookup ends in the
                // exception below.
                val application: Application? = activity?.application
                if (application is DependencyProvider && application.dependencies.containsKey(ProfileGalleryDependencies::class.java)) {
                    application.dependencies[ProfileGalleryDependencies::class.java] as ProfileGalleryDependencies
                } else {
                    throw IllegalStateException("Can not find suitable dagger provider for $this")
                }
            }
        }

        // The input is bound before the providers are built, and the same instance is wrapped for
        // the view model factory.
        bindInput(input)
        val inputProvider = InstanceProviders.of(input)
        val repositoryProvider = GalleryRepositoryProvider(dependencies)
        val routerProvider = GalleryRouterProvider(dependencies)
        val mapperProvider = ScopedProviders.cached(ProfileGalleryMapperFactory.InstanceHolder.INSTANCE)
        val apiProvider = GalleryApiProvider(dependencies)
        val switchingProvider = ScopedProviders.cached(SwitchingFactory(apiProvider, 2))
        val analyticsProvider = GalleryAnalyticsProvider(dependencies)
        // The cached provider is read once here, and the result must be a
        // ProfileGalleryViewModelFactory or the cast throws.
        factory = ScopedProviders.cached(
            ProfileGalleryViewModelFactoryProvider(
                inputProvider,
                repositoryProvider,
                routerProvider,
                mapperProvider,
                switchingProvider,
                analyticsProvider
            )
        ).get() as ProfileGalleryViewModelFactory
    }
}
