/*
 * Shows the photo slide: a grid of attached photos, an empty-state area that starts adding, and a
 * column of the slide's other questions. initDependencies builds the PhotoAdapter and the
 * PhotoUploadSlidePresenter, and takes the router, helper and permission provider from the parent
 * fragment. onViewCreated then puts that adapter into a grid RecyclerView. The presenter calls
 * back through the PhotoUploadView methods, which edit the adapter's list and refresh it as a
 * whole. Taps on the empty area and pause events go on to the presenter.
 */
package ru.quarevio.android.wizardold.slide.photoupload.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.BaseSlideFragment
import ru.quarevio.WizardGlobalInfo
import ru.quarevio.WizardSlideHost
import ru.quarevio.GridSpacingDecoration as ItemSpacingDecoration
import ru.quarevio.Photo
import ru.quarevio.PhotoActionsViewProvider
import ru.quarevio.PhotoActionsImpl
import ru.quarevio.PhotoAdapter
import ru.quarevio.PhotoItemListener
import ru.quarevio.PhotoUploadPresenter
import ru.quarevio.PhotoUploadView
import ru.quarevio.QuestionResponse
import ru.quarevio.ResponseItem2
import ru.quarevio.LegacySlide
import ru.quarevio.SlideHelper
import ru.quarevio.SlideRouter
import ru.quarevio.WizardViewFactory
import ru.quarevio.android.view.util.findFragmentView
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.slide.photoupload.presentation.PhotoUploadSlidePresenter
import ru.quarevio.client.R
import ru.quarevio.setVisible

class PhotoUploadSlideFragment : BaseSlideFragment<PhotoUploadPresenter>(), PhotoUploadView {

    companion object

    private val rootView by findFragmentView<View>(R.id.photo_upload_container_root)
    override val titleViewId: Int = R.id.photo_upload_slid_tv_title
    override val pageType: Int = 2
    val recyclerView by findFragmentView<RecyclerView>(R.id.photo_upload_rv_grid_recycler)
    private val emptyGroup by findFragmentView<Group>(R.id.photo_upload_group_empty)
    private val contentGroup by findFragmentView<Group>(R.id.photo_upload_group)
    private val emptyContainer by findFragmentView<View>(R.id.item_question_photo_empty_container)
    private val questionsContainer by findFragmentView<LinearLayout>(R.id.photo_upload_questions)
    private val maxTitle by findFragmentView<View>(R.id.photo_upload_tv_max_title)

    private lateinit var adapter: PhotoAdapter

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_wizard_slide_photo_upload_old, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val itemWidth = resources.getDimensionPixelSize(R.dimen.wizard_photo_item_width)
        val margin = resources.getDimensionPixelSize(R.dimen.std_padding)
        val screenWidth = resources.displayMetrics.widthPixels
        // Columns are the screen width divided by the item width plus both side margins, and never
        // fewer than 1. For example, 1080 / (300 + 2 * 16) gives 3 columns; an item wider than the
        // screen gives 0, which is raised to 1.
        val columns = (screenWidth / (itemWidth + margin * 2)).takeIf { it > 0 } ?: 1

        // The spacing decoration uses the same margin as the column count, so the two stay
        // consistent.
        recyclerView.addItemDecoration(ItemSpacingDecoration(margin))
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = GridLayoutManager(context, columns)

        // Item events from the grid are routed back to this fragment through PhotoItemListener.
        adapter.listener = PhotoItemListener(this)
        recyclerView.adapter = adapter

        // Tapping the empty state goes through the presenter, which checks the 10-photo limit
        // before asking for permissions.
        emptyContainer.setOnClickListener { presenter.onAddPhotoClick() }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()

        presenter.onPause()
    }

    override fun getQuestionViews(): List<ResponseItem2> {
        // Returns an empty list before the view exists. Only children that are ResponseItem2
        // count, taken in container order; rows of any other type are skipped.
        val questions = view?.findViewById<LinearLayout>(R.id.photo_upload_questions) ?: return emptyList()
        return (0 until questions.childCount).map { index -> questions.getChildAt(index) }
            .map { it as? ResponseItem2 }
            .filterNotNull()
    }

    override fun addPhoto(photo: Photo) {
        // Adding any photo leaves the empty state; the whole adapter is then refreshed.
        setEmptyStateVisibility(false)

        adapter.apply {
            photos.add(photo)
        }.notifyDataSetChanged()
    }

    override fun setAddEnabled(enabled: Boolean) {
        adapter.apply {
            // true sets addHidden and shows the max title, and false does the reverse. The
            // presenter sends true when the list reaches 10 photos.
            addHidden = enabled
        }.notifyDataSetChanged()

        maxTitle.setVisible(enabled)
    }

    override fun removePhoto(photo: Photo) {
        adapter.apply {
            // The adapter is refreshed only when the photo was actually in its list.
            if (photos.contains(photo)) {
                photos.remove(photo)
                notifyDataSetChanged()
            }
        }
    }

    override fun showEmptyState() {
        setEmptyStateVisibility(true)

        // With no photos the limit cannot apply, so the max title is hidden as well.
        maxTitle.setVisible(false)
    }

    override fun addQuestionView(question: Question, response: QuestionResponse?) {
        // The factory may return null for a question, and that question then gets no row. Rows are
        // appended, so their order follows the presenter's calls.
        wizardViewFactory
            .createView(requireContext(), question, response, presenter)
            ?.also { view ->
                questionsContainer.addView(view, questionsContainer.childCount)
            }
    }

    fun setEmptyStateVisibility(visible: Boolean) {
        // INVISIBLE keeps each group's layout space, so switching between them does not move the
        // other views.
        contentGroup.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        emptyGroup.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setPhotos(photos: List<Photo>) {
        setEmptyStateVisibility(false)

        // Replaces the adapter's list with the presenter's full list, as sent from onStart.
        adapter.apply {
            this.photos.clear()
            this.photos.addAll(photos)
        }.notifyDataSetChanged()
    }

    override fun initDependencies(
        slide: LegacySlide, responses: HashMap<String, QuestionResponse>, questionState: WizardGlobalInfo,
        configuration: WizardSlideHost
    ) {
        // The parent fragment must implement SlideRouter, PhotoActionsViewProvider and
        // SlideHelper; otherwise these casts throw.
        val wizardRouter = parentFragment as SlideRouter
        val permissions = parentFragment as PhotoActionsViewProvider
        // onViewCreated uses this adapter, so it must be created here; it holds the photos shown.
        this.adapter = PhotoAdapter()
        // The presenter's photo work reads the presenter back once it is made; the slide's other
        // questions report to it, and it hands their events on to the wizard's screen.
        val presenter: PhotoUploadSlidePresenter = PhotoUploadSlidePresenter(
            this, wizardRouter, PhotoActionsImpl({ this.presenter }, requireContext()), parentFragment as SlideHelper, slide,
            responses, questionState, configuration.questionStateListener, permissions, adapter
        )
        this.presenter = presenter
        // addQuestionView reads this factory, so it must be set before the presenter's initView
        // adds question rows.
        this.wizardViewFactory = configuration.questionViewFactory(questionState)
    }

    override fun onSlideReset() {
        // No-op
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
