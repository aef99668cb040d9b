/*
 * Shows a question whose answer is picked from suggestions outside this view, and keeps the picked
 * items in suggestItems. A tap on the input container or the edit text hands a
 * LegacySuggestContext and the current selection to onSuggestClickListener. Picked items come back
 * either as LegacySuggestItem through setData, or as ResponseItem through setResponse or setItems.
 * Both routes rewrite the input text and store the items, and response maps them back to
 * ResponseItem. initView reads the question's customization, so question must be set before it
 * runs.
 */
package ru.quarevio.android.wizardold.views

import android.content.Context
import android.view.View
import android.widget.TextView
import ru.quarevio.BaseWizardView
import ru.quarevio.ErrorBehavior
import ru.quarevio.OnSuggestClickListener
import ru.quarevio.QuestionResponse
import ru.quarevio.ResponseItem
import ru.quarevio.LegacySuggestContext
import ru.quarevio.LegacySuggestItem
import ru.quarevio.replaceWith as replaceItems
import ru.quarevio.onClick as setOnClick
import ru.quarevio.setVisible
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.util.findView
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.SlideCustomization
import ru.quarevio.android.wizardold.suggest.data.SuggestMode
import ru.quarevio.client.R

internal class WizardSuggestView(context: Context) : BaseWizardView(context, null, 0) {

    override val layoutId: Int = R.layout.view_wizard_suggest_old

    override val settingsContainerId: Int = R.id.container_hints

    private val inputContainer: View by findView(R.id.view_suggest_input_container)
    private val additionalHint: CustomTextView by findView(R.id.view_suggest_tv_additional_hint)
    private val validationErrorView: View by findView(R.id.view_suggest_iv_validation_error)
    private val errorTextView: CustomTextView by findView(R.id.question_hints_er)

    /**
     * Current selection: response reads it, hasSuggestions tests it, and each click passes it on.
     */
    private val suggestItems = mutableListOf<LegacySuggestItem>()

    var onSuggestClickListener: OnSuggestClickListener? = null

    var onSuggestItemsSelectedListener: (List<LegacySuggestItem>.() -> Unit)? = null

    /**
     * Read from the question's customization on each access. Either part is null when its setting
     * is absent.
     */
    private val inputPrefix: Pair<String?, String?>
        get() {
            val inputPrefix = question.customization.getSetting(Setting.Type.INPUT_PREFIX)?.value
            val inputPrefixPlaceholder = question.customization.getSetting(Setting.Type.INPUT_PREFIX_PLACEHOLDER)?.value
            return inputPrefix to inputPrefixPlaceholder
        }

    override val response: QuestionResponse?
        get() = QuestionResponse(
                id = question.id,
                items = suggestItems.map { ResponseItem(id = it.id, value = it.title) },
                isHidden = false
        )
    /**
     * Items with an empty id or a null value are dropped here, so the !! in displaySuggestItems
     * cannot fail on this route.
     */
    override fun setResponse(response: QuestionResponse?) {
            response?.items
                    ?.filter { it.id.isNotEmpty() && it.value != null }
                    ?.let { displaySuggestItems(it) }
        }

    /**
     * setItems calls this without filtering, so a ResponseItem with a null value reaches !! and
     * throws. Unlike setData, this path does not call onSuggestItemsSelectedListener.
     */
    fun displaySuggestItems(items: List<ResponseItem>) {
        val newSuggestItems = items.map { LegacySuggestItem(id = it.id, title = it.value!!) }
        updateInputText(newSuggestItems)
        suggestItems.replaceItems(newSuggestItems)
    }

    /**
     * The parameter shadows the suggestItems field, so the text is built from the list passed in,
     * before any caller stores it.
     */
    fun updateInputText(suggestItems: List<LegacySuggestItem>) {
        val (inputPrefix, inputPrefixPlaceholder) = inputPrefix

        // Picked titles are joined with ", ", so "A" and "B" give "A, B". An empty list falls back
        // to the input prefix, or to "" when no prefix is set.
        val prefixText = suggestItems
                .takeIf { it.isNotEmpty() }
                ?.joinToString { it.title }
                ?: inputPrefix
                .orEmpty()

        // The placeholder shows only when the text is exactly the prefix. With a null prefix the
        // text is "", which never equals null, so no hint appears.
        val hint = inputPrefixPlaceholder.takeIf { prefixText == inputPrefix }

        if (hint != null) {
            editText.hint = null
            additionalHint.text = hint
            additionalHint.setVisible(true)
        } else {
            additionalHint.setVisible(false)
        }

        refresh()
        editText.setText(prefixText)
    }

    override fun setItems(items: List<ResponseItem>) {
        displaySuggestItems(items)
    }

    override fun hasSuggestions() = suggestItems.isNotEmpty()

    fun setData(suggestItems: List<LegacySuggestItem>) {
        updateInputText(suggestItems)
        this.suggestItems.replaceItems(suggestItems)
        // The listener runs with the stored list as its receiver, after the text and the list are
        // updated.
        onSuggestItemsSelectedListener?.invoke(this.suggestItems)
    }

    override fun initView() {
        super.initView()

        // The match is exact and case-sensitive; a missing setting counts as single selection.
        val isMultipleSelection = question.customization.getSetting(Setting.Type.SELECTION_MODE)?.value?.equals("multiple")
                ?: false
        val (inputPrefix, inputPrefixPlaceholder) = inputPrefix
        val alwaysShowSuggest = question.customization.getSetting(Setting.Type.ALWAYS_SHOW_SUGGESTIONS)?.isEnabled ?: false
        // Multiple selection takes precedence over always-show: both enabled give MULTI_CHOICE.
        val mode = if (isMultipleSelection) SuggestMode.MULTI_CHOICE
                else if (alwaysShowSuggest) SuggestMode.AUTOCOMPLETE_CHOICE else SuggestMode.SINGLE_CHOICE
        // Built once per initView, so later customization changes are not reflected. The click
        // lambdas still read suggestItems at click time, so they pass the latest selection.
        val suggest = LegacySuggestContext(
                questionId = questionId,
                inputPrefix = inputPrefix,
                inputPrefixPlaceholder = inputPrefixPlaceholder,
                mode = mode
        )
        inputContainer.setOnClick {
            onSuggestClickListener?.onSuggestClick(suggest, suggestItems)
        }

        editText.setOnClick {
            onSuggestClickListener?.onSuggestClick(suggest, suggestItems)
        }
    }

    override val errorBehavior: ErrorBehavior
        get() = object : ErrorBehavior {

            override val errorText = this@WizardSuggestView.question.requirement.checks[Requirement.CheckType.REQUIRED]
            override val view: View = inputContainer
            override val slideCustomization: SlideCustomization? = this@WizardSuggestView.slideCustomization
            override val errorTextView: TextView? = this@WizardSuggestView.errorTextView

            override fun showError() {
                validationErrorView.setVisible(true)
            }

            override fun hideError() {
                validationErrorView.setVisible(false)
            }
        }
}
