/*
 * injectDependencies builds the presenter from the activity's dependency map, then createView
 * inflates the layout and routes each button to a presenter call. The presenter drives the view
 * back through the SlidesView callbacks, each posted to the main thread and skipped if the views
 * are gone by then. The progress bars are created lazily inside showSlide, one per presenter
 * slide. Exit and transit reach the activity through the anonymous FeaturesArgs router.
 */
package ru.quarevio

import android.app.ActivityOptions
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import ru.quarevio.client.R
import ru.quarevio.client.features.onboarding.presentation.FeaturesPresenter

/**
 * The stories about the new app: the view of [FeaturesPresenter], its slides one at a time with a progress bar
 * each.
 */
class StoriesFragment : ArgumentStateFragment<FeaturesPresenter>(), SlidesView, BackPressFragment {

    private lateinit var presenter: FeaturesPresenter
    private val main = Handler(Looper.getMainLooper())

    override fun injectDependencies(state: Parcelable?) {
        // This throws if the activity is not a DependencyProvider or its map has no entry for
        // StoriesDependencies.
        val dependencies = (requireActivity() as DependencyProvider).dependencies[StoriesDependencies::class.java] as StoriesDependencies
        // Both router actions use safe casts, so on an activity without AppVersionCallbacks or
        // NavigationEvents they do nothing.
        val router = object : FeaturesArgs {
            override fun openTransit(options: ActivityOptions) {
                (activity as? AppVersionCallbacks)?.openProfiXActivity()
            }

            override fun exit() {
                (activity as? NavigationEvents)?.handleBackPress()
            }
        }
        presenter = with(dependencies) {
            FeaturesPresenter(
                this@StoriesFragment, router, featuresInteractor(), analytics(), analyticsTracker(), resourceProvider(), errorHandler(),
            )
        }
    }

    override fun getPresenter() = presenter

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = inflater.inflate(R.layout.fragment_stories, container, false)
        root.findViewById<View>(R.id.stories_next).setOnClickListener { presenter.onNextClicked() }
        root.findViewById<View>(R.id.stories_previous).setOnClickListener { presenter.onPreviousClicked() }
        root.findViewById<View>(R.id.stories_skip).setOnClickListener { presenter.onSkipClicked() }
        root.findViewById<View>(R.id.stories_close).setOnClickListener { presenter.onStoriesCanceled() }
        root.findViewById<View>(R.id.stories_transit).setOnClickListener {
            presenter.onTransitClicked(ActivityOptions.makeBasic())
        }
        return root
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun showSlide(slide: Slide) = onMain { root ->
        val bars = root.findViewById<LinearLayout>(R.id.stories_progress)
        // Tops the row up to one bar per slide, so repeat calls add nothing: with 4 slides and 0
        // children, the first call adds 4 bars and later calls add none.
        while (bars.childCount < presenter.slides.size) {
            // The max of 20000 is the scale that setSlideProgress values are measured against, so
            // progress 10000 fills half a bar.
            val bar = ProgressBar(root.context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 20000 }
            // A 4 dp gap converted to pixels: at a density of 2.5 that is 10 px.
            val gap = (4 * resources.displayMetrics.density).toInt()
            // A width of 0 with weight 1 makes the bars share the row's width equally.
            bars.addView(bar, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = gap })
        }
        val animation = root.findViewById<LottieAnimationView>(R.id.stories_animation)
        val title = root.findViewById<TextView>(R.id.stories_title)
        val description = root.findViewById<TextView>(R.id.stories_description)
        // Only onboarding slides show the animation; any other slide hides it.
        animation.visibility = if (slide is OnboardingSlide) View.VISIBLE else View.GONE
        when (slide) {
            is OnboardingSlide -> {
                animation.setAnimation(slide.lottieJson)
                animation.playAnimation()
                title.setText(slide.titleRes)
                description.setText(slide.descriptionRes)
            }
            is FinalSlide -> {
                // The final slide clears both texts, so the previous slide's words do not stay on
                // screen.
                title.text = null
                description.text = null
            }
        }
    }

    /**
     * For an index with no bar yet, getChildAt returns null and the update is dropped.
     */
    override fun setSlideProgress(slideIndex: Int, progress: Int) = onMain { root ->
        (root.findViewById<LinearLayout>(R.id.stories_progress).getChildAt(slideIndex) as? ProgressBar)?.progress = progress
    }

    override fun setHasNextSlide(hasNext: Boolean) = onMain { root ->
        // Invisible rather than gone: the tap on the left keeps its half.
        root.findViewById<View>(R.id.stories_next).visibility = if (hasNext) View.VISIBLE else View.INVISIBLE
        // The transit button takes the next button's place only when there is no next slide.
        root.findViewById<View>(R.id.stories_transit).visibility = if (hasNext) View.GONE else View.VISIBLE
    }

    /** Runs [action] on the main thread while the fragment still has its views. */
    private fun onMain(action: (View) -> Unit) {
        // Posting lets the presenter call these from any thread; view is read when the post runs,
        // so an action queued before the views were destroyed does nothing.
        main.post { view?.let(action) }
    }

    companion object {
        const val TAG = "StoriesFragment"
    }
}
