/*
 * A wizard question view in which the user picks tags from a suggest list, shown in a wrapping
 * Flexbox RecyclerView with example tags above it. inflateContent turns the question's
 * customization settings into a suggest context and builds a dependency graph by hand. That graph
 * yields the adapter and a SuggestViewOutput presenter, and control then passes to the presenter
 * through onViewCreated. The presenter drives the view through the contract callbacks, which edit
 * adapter.items in place and notify the adapter. The answer is read from and restored through the
 * presenter, so adapter and viewOutput must be set by inflateContent before any callback runs.
 */
package ru.quarevio.android.wizardold.taggedsuggest.question.presentation.view

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

import java.util.Objects

import ru.quarevio.AdapterProvider
import ru.quarevio.CommonDependencyProvider
import ru.quarevio.ContextProvisionFactory
import dagger.internal.DelegateFactory
import ru.quarevio.ErrorBehavior
import ru.quarevio.HintsModel
import ru.quarevio.InteractorDependencyProvider
import ru.quarevio.TaggedSearchListItem
import ru.quarevio.ListenerProvisionFactory
import ru.quarevio.OnSuggestClickListener
import ru.quarevio.PresenterDependencyProvider
import ru.quarevio.RepositoryDependencyProvider
import ru.quarevio.QuestionResponse
import dagger.internal.DoubleCheck
import ru.quarevio.SearchInputListItem
import ru.quarevio.SelectedTag
import ru.quarevio.LegacySuggestContext
import ru.quarevio.SuggestInteractorFactory
import ru.quarevio.LegacySuggestItem
import ru.quarevio.SuggestPresenterFactory
import ru.quarevio.SuggestViewOutput
import ru.quarevio.TaggedSuggestHintsTarget
import ru.quarevio.TaggedSuggestQuestionContract
import ru.quarevio.ViewProvisionFactory
import ru.quarevio.WizardComponentHolder
import ru.quarevio.WizardTaggedSuggestPresenter
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.util.findView
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.SlideCustomization
import ru.quarevio.android.wizardold.suggest.data.SuggestMode
import ru.quarevio.android.wizardold.taggedsuggest.module.presentation.view.HeaderRecyclerView
import ru.quarevio.android.wizardold.taggedsuggest.module.presentation.view.WizardTaggedSuggestAdapter
import ru.quarevio.android.wizardold.views.BaseWizardView
import ru.quarevio.android.wizardold.views.tags.WizardTagsView
import ru.quarevio.client.R
import ru.quarevio.setVisible

class WizardTaggedSuggestQuestionView(
    context: Context
) : BaseWizardView(context, null, 0), TaggedSuggestQuestionContract, TaggedSuggestHintsTarget {

    /**
     * Only forwards to the presenter, so it needs inflateContent to have assigned viewOutput
     * first.
     */
    override fun showHints(hints: HintsModel) {
        viewOutput.onHintsLoaded(hints)
    }

    override fun setPreSubmitViewVisibility(isVisible: Boolean) {
        preSubmitTextView.setVisible(isVisible)
    }

    override fun setPreSubmitText(text: String?) {
        preSubmitTextView.text = text
    }

    /**
     * Read once in inflateContent and passed by value into the presenter module, so it must be set
     * before inflation; later assignments do not reach the presenter.
     */
    var onSuggestClickListener: OnSuggestClickListener? = null

    /**
     * Assigned in inflateContent from the hand-built graph; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewOutput: SuggestViewOutput

    /**
     * Its items list is the shared state that setItems, removeItem and onSuggestAdded mutate
     * directly and isAnswered reads.
     */
    lateinit var adapter: WizardTaggedSuggestAdapter

    override val layoutId: Int get() {
        return R.layout.view_wizard_tagged_suggest_old
    }

    override val settingsContainerId: Int get() {
        return R.id.container_hints
    }

    override val titleViewId: Int get() {
        return R.id.tv_title
    }

    /**
     * A new object is built on each access, so errorText and slideCustomization are captured at
     * that moment. With a REQUIRED check text "X", errorText becomes "X, например:"; with no
     * REQUIRED check it is null.
     */
    override val errorBehavior: ErrorBehavior get() {
        return object : ErrorBehavior {
            override val errorText: String? =
                this@WizardTaggedSuggestQuestionView.question.requirement.checks[Requirement.CheckType.REQUIRED]
                    ?.let { requiredCheckText ->
                        requiredCheckText + ", например:"
                    }

            override val view: View get() {
                return suggestContainer
            }

            override fun showError() {
                validationErrorView.setVisible(true)
            }

            override val slideCustomization: SlideCustomization? =
                this@WizardTaggedSuggestQuestionView.slideCustomization
            override val errorTextView: TextView
                get() = this@WizardTaggedSuggestQuestionView.errorTextView

            override fun hideError() {
                validationErrorView.setVisible(false)
            }
        }
    }

    /**
     * Only SelectedTag entries count, so a list holding just the search input item is unanswered.
     */
    override fun isAnswered(): Boolean {
        return adapter.items.any { item -> item is SelectedTag }
    }

    /**
     * The question-changed notice fires before the swap, and the whole list is replaced and
     * rebound with notifyDataSetChanged.
     */
    override fun setItems(items: List<TaggedSearchListItem>) {
        questionCompletedListener?.onQuestionChanged(question)
        adapter.items.clear()
        adapter.items.addAll(items)
        adapter.notifyDataSetChanged()
    }

    override fun setTags(tags: List<LegacySuggestItem>) {
        tagsView.setTags(tags)
    }

    override fun refresh() {
        clearError()
    }

    /**
     * Built from the presenter's selection rather than from adapter.items, with the third flag
     * always false.
     */
    override val response: QuestionResponse get() {
        val items = viewOutput.collectSelectedItems()
        val questionId = question.id
        return QuestionResponse(questionId, items, false)
    }

    /**
     * A null response or one with an empty items list both fall back to the question's default
     * answers, e.g. items = [] gives defaultAnswers.
     */
    override fun setResponse(response: QuestionResponse?) {
        val items = response?.items
            ?.takeIf { list -> list.isNotEmpty() }
            ?: question.defaultAnswers
        viewOutput.setInitialItems(items)
    }

    /**
     * The order of steps matters: suggestContext must exist before the presenter module, the graph
     * must be complete before adapter and viewOutput are read, and onViewCreated runs last once
     * the adapter is attached.
     */
    override fun inflateContent() {
        val suggestLayoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
        }
        val horizontalDivider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
            setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_wizard_tags_divider)!!)
        }
        val verticalDivider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_wizard_tags_divider)!!)
        }
        suggestView.layoutManager = suggestLayoutManager
        suggestView.addItemDecoration(horizontalDivider)
        suggestView.addItemDecoration(verticalDivider)
        // MULTI_CHOICE only when the SELECTION_MODE setting exists and its value is exactly
        // "multiple"; a missing setting or any other value gives SINGLE_CHOICE.
        val suggestMode =
            if (question.customization.getSetting(Setting.Type.SELECTION_MODE)
                    ?.let { setting -> setting.value == "multiple" } == true
            ) {
                SuggestMode.MULTI_CHOICE
            } else {
                SuggestMode.SINGLE_CHOICE
            }
        // A missing NEED_EXAMPLE_LABEL setting counts as disabled.
        val needExample = question.customization.getSetting(Setting.Type.NEED_EXAMPLE_LABEL)?.isEnabled ?: false
        val emptyErrorText = question.customization.getSetting(Setting.Type.EMPTY_RESULTS_ERROR_TEXT)?.value
        val suggestContext = LegacySuggestContext(
            questionId = questionId,
            source = wizardGlobalInfo?.wizardId,
            emptyResultsMessage = emptyErrorText,
            mode = suggestMode,
            needExample = needExample
        )
        // Both click listeners call viewOutput lazily, so they are safe to register before
        // viewOutput is assigned, as long as no click arrives before inflation ends.
        tagsView.tagItemClickListener = { tag ->
            viewOutput.onTagClick(tag)
        }
        suggestView.onContainerClickListener = {
            viewOutput.onContainerClick()
        }
        // Builds the dependency graph for the adapter and the view output
        val appComponent = checkNotNull(WizardComponentHolder.component)
        Objects.requireNonNull(appComponent)
        val presenterModule = WizardTaggedSuggestPresenter(
            this,
            this,
            suggestContext,
            onSuggestClickListener
        )
        val commonDependency = CommonDependencyProvider(appComponent)
        // DoubleCheck caches the first instance, so every get on these providers returns the same
        // object.
        val adapterProvider = DoubleCheck.provider(AdapterProvider(commonDependency, 1))
        val viewProvider = DoubleCheck.provider(ViewProvisionFactory(presenterModule, 1))
        // The interactor factory needs the presenter's provider before the presenter factory
        // exists, so this placeholder breaks that cycle until setDelegate fills it.
        val viewOutputProvider = DelegateFactory<SuggestViewOutput>()
        val interactorDependency = InteractorDependencyProvider(appComponent)
        val repositoryDependency = RepositoryDependencyProvider(appComponent)
        val interactorProvider = DoubleCheck.provider(
            SuggestInteractorFactory(viewOutputProvider, interactorDependency, commonDependency, repositoryDependency)
        )
        val contextProvider = DoubleCheck.provider(ContextProvisionFactory(presenterModule, 3))
        val listenerProvider = DoubleCheck.provider(ListenerProvisionFactory(presenterModule, 1))
        val presenterDependency = PresenterDependencyProvider(appComponent)
        // Must run before viewOutputProvider.get(), since the placeholder has no delegate until
        // then.
        DelegateFactory.setDelegate(
            viewOutputProvider,
            DoubleCheck.provider(
                SuggestPresenterFactory(
                    viewProvider,
                    interactorProvider,
                    contextProvider,
                    listenerProvider,
                    presenterDependency
                )
            )
        )
        adapter = adapterProvider.get() as WizardTaggedSuggestAdapter
        viewOutput = viewOutputProvider.get()
        // onTagSelected drops the tag argument, while onTagDeleted passes it on to the presenter.
        adapter.tagListener = object : WizardTaggedSuggestAdapter.TagActionListener {
            override fun onTagDeleted(tag: SelectedTag) {
                viewOutput.onTagDeleted(tag)
            }

            override fun onTagSelected(tag: SelectedTag) {
                viewOutput.onTagSelected()
            }
        }
        adapter.onSearchInputClick = viewOutput::onInputClick
        suggestView.adapter = adapter
        viewOutput.onViewCreated()
    }

    /**
     * The presenter is told only after the base class has finished its own detach handling.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewOutput.onDetach()
    }

    /**
     * The index is taken before removal so notifyItemRemoved gets the old position; an item not in
     * the list gives false from remove and no notification, though the question-changed notice has
     * already fired.
     */
    override fun removeItem(item: TaggedSearchListItem) {
        questionCompletedListener?.onQuestionChanged(question)
        val index = adapter.items.indexOf(item)
        if (adapter.items.remove(item)) {
            adapter.notifyItemRemoved(index)
        }
    }

    /**
     * A trailing search input item is removed first, so the new tag is added at the end without
     * it. The list is then scrolled to the position equal to the new item count.
     */
    override fun onSuggestAdded(tag: SelectedTag) {
        questionCompletedListener?.onQuestionChanged(question)
        if (adapter.items.isNotEmpty()) {
            if (adapter.items.lastOrNull() is SearchInputListItem) {
                val index = adapter.items.lastIndex
                if (index >= 0) {
                    adapter.items.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
            }
        }
        adapter.addItem(tag, true)
        suggestView.smoothScrollToPosition(adapter.itemCount)
    }

    /**
     * Shows the example string resource as the tags title, or hides the title altogether.
     */
    override fun setTagsTitleVisibility(isVisible: Boolean) {
        if (isVisible) {
            tagsView.setQuestionTitle(resources.getString(R.string.example))
        } else {
            tagsView.hideQuestionTitle()
        }
    }

    /**
     * Each view is found lazily by id on first access, so it needs the layout to be inflated.
     */
    private val validationErrorView: View by findView(R.id.view_tagged_suggest_iv_validation_error)

    private val errorTextView: CustomTextView by findView(R.id.question_hints_er)

    private val preSubmitTextView: CustomTextView by findView(R.id.tagged_suggest_pre_submit_text)

    private val suggestContainer: View by findView(R.id.tagged_suggest_et_container)

    private val tagsView: WizardTagsView by findView(R.id.tagged_suggest_tags)

    private val suggestView: HeaderRecyclerView by findView(R.id.question_tag_choice_container_cl)
}
