/*
 * Gives wizard question views a shared frame. Subclasses supply the layout and view ids, build the
 * answer widgets and report the response. This class binds the question, shows its title and
 * setting views, and checks required answers. bindQuestion must come first, since question is
 * lateinit and the title and hints views are looked up lazily from the layout it inflates.
 */
package ru.quarevio.android.wizardold.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import ru.quarevio.BaseErrorBehavior
import ru.quarevio.ContainerErrorBehavior
import ru.quarevio.ErrorBehavior
import ru.quarevio.HintsModel
import ru.quarevio.QuestionCompletedListener
import ru.quarevio.QuestionController
import ru.quarevio.QuestionResponse
import ru.quarevio.ResponseSource
import ru.quarevio.SettingViewFactory
import ru.quarevio.ViewUtils
import ru.quarevio.WizardGlobalInfo
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.util.findView
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.SlideCustomization
import ru.quarevio.client.R

abstract class BaseWizardView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : LinearLayout(context, attrs, defStyle), ResponseSource, QuestionController {

    /**
     * Set only by bindQuestion; reading it, or questionId, title or errorBehavior, before then
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var question: Question
    var questionCompletedListener: QuestionCompletedListener? = null
    var wizardGlobalInfo: WizardGlobalInfo? = null
    var slideCustomization: SlideCustomization? = null

    /**
     * The error shown by the last failed validate, kept so clearError hides that same instance;
     * null when the behavior is not an ErrorBehavior.
     */
    private var activeErrorBehavior: ErrorBehavior? = null

    val rootContainer: LinearLayout by findView<LinearLayout>(R.id.container_root)

    /**
     * Each lookup runs once on first use and is cached, so first use must come after bindQuestion
     * inflates the layout.
     */
    private val titleView: CustomTextView by lazy { findViewById<CustomTextView>(titleViewId) }
    private val hintsContainer: LinearLayout by lazy { findViewById<LinearLayout>(settingsContainerId) }

    override val questionId: String
        get() = question.id

    abstract val layoutId: Int
    abstract val titleViewId: Int
    abstract val settingsContainerId: Int

    /**
     * Builds a new ContainerErrorBehavior on every read; validate reads it once so the shown and
     * later hidden instance match.
     */
    open val errorBehavior: BaseErrorBehavior
        get() = ContainerErrorBehavior(rootContainer, question.requirement.checks[Requirement.CheckType.REQUIRED])

    open val title: String?
        get() = question.title

    init {
        isFocusableInTouchMode = true
    }

    abstract fun inflateContent()
    abstract override val response: QuestionResponse?
    abstract fun setResponse(response: QuestionResponse?)
    abstract fun isAnswered(): Boolean

    /**
     * The question is stored before inflation, and inflateContent and addSettingViews run after it
     * because they fill views of the inflated layout.
     */
    fun bindQuestion(question: Question, wizardGlobalInfo: WizardGlobalInfo) {
        this.question = question
        this.wizardGlobalInfo = wizardGlobalInfo
        LayoutInflater.from(context).inflate(layoutId, this, true)

        inflateContent()
        addSettingViews()

        // An empty title hides the title view.
        if (this.question.title.isEmpty()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = this.question.title
            titleView.visibility = View.VISIBLE
        }
    }

    override fun reset() {}

    override fun validate(): Boolean {
        val isRequiredQuestion: Boolean = question.requirement.isRequired
        val isFilledQuestion = isAnswered()

        // An optional question is always valid; a required unanswered one gives false || false =
        // false.
        val isValid = isRequiredQuestion.not() || isFilledQuestion

        if (!isValid) {
            val isContactSlide = slideCustomization?.layout == SlideCustomization.SlideLayout.CONTACT_SLIDE
            val behavior = errorBehavior
            behavior.show()
            activeErrorBehavior = behavior as? ErrorBehavior
            // Contact slides keep their hints; elsewhere INVISIBLE hides them but keeps their
            // space, so the layout does not shift.
            if (!isContactSlide) {
                hintsContainer.visibility = View.INVISIBLE
            }
        }

        return isValid
    }

    fun clearError() {
        activeErrorBehavior?.hide()
        activeErrorBehavior = null

        // Shown again even when no setting view was ever added to it.
        hintsContainer.visibility = View.VISIBLE
    }

    override fun onHintsUpdated(hintsModel: HintsModel) {}

    /**
     * Settings with priority NONE, or with no view from the factory, are skipped. HIGH views go to
     * index 0 of rootContainer, so HIGH settings A then B end with B above A; others are appended
     * to hintsContainer in order.
     */
    open fun addSettingViews() {
        question.customization.settings.forEach { setting ->
            val priority = setting.type.priority
            if (priority == Setting.Priority.NONE) return@forEach

            val view = SettingViewFactory.create(context, setting, question.customization.settings)
            if (view != null) {
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // Top margin is wizard_more_std_padding only for LABEL_WARNING, else 0; bottom
                // margin is wizard_norm_padding for HINT_LONG and big_padding for any other type.
                val size =
                    if (setting.type == Setting.Type.LABEL_WARNING) {
                        resources.getDimensionPixelOffset(R.dimen.wizard_more_std_padding)
                    } else {
                        0
                    }
                params.setMargins(0, size, 0,
                    if (setting.type == Setting.Type.HINT_LONG)
                        resources.getDimensionPixelOffset(R.dimen.wizard_norm_padding)
                    else
                        resources.getDimensionPixelOffset(R.dimen.big_padding))
                view.layoutParams = params

                when (priority) {
                    Setting.Priority.HIGH -> rootContainer.addView(view, 0)
                    else -> {
                        ViewUtils.setVisible(hintsContainer, show = true)
                        hintsContainer.addView(view)
                    }
                }
            }
        }
    }

    open fun onHide() {}

    open fun onPrepare() {}

    fun setQuestionCompleteListener(function: (Question) -> Unit) {
        questionCompletedListener = QuestionCompletedListenerAdapter(function)
    }

    class QuestionCompletedListenerAdapter(
        private val function: (Question) -> Unit
    ) : QuestionCompletedListener {

        override fun onQuestionCompleted(question: Question) {
            function(question)
        }
    }
}
