/*
 * Presents a free-text question whose response is the edit text's content, sent as one
 * ResponseItem keyed by questionId. Text set from outside goes through setTextSilently together
 * with inputWatcher, and state restore detaches the watcher around the restore. initView wires the
 * watcher, the keyboard action callback, refresh on each change, an autofill hint on API 26 and
 * later, and text-area gravity. Listeners set before initView attach to the watcher or the field
 * they use.
 */
package ru.quarevio.android.wizardold.views

import android.content.Context
import android.os.Build
import android.os.Parcelable
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import ru.quarevio.BaseWizardView
import ru.quarevio.ErrorBehavior
import androidx.core.text.HtmlCompat
import ru.quarevio.InputTextWatcher
import ru.quarevio.Patterns
import ru.quarevio.QuestionResponse
import ru.quarevio.ResponseItem
import ru.quarevio.setOnTextChanged
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.util.findView
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.util.applyInputFormat
import ru.quarevio.android.wizardold.util.setTextSilently
import ru.quarevio.client.R

internal class WizardTextEditView(context: Context) : BaseWizardView(context, null, 0) {

	override val layoutId = R.layout.view_wizard_input_old

	override val settingsContainerId = R.id.container_hints

	private val errorTextView: CustomTextView by findView(R.id.question_hints_er)

	private var inputWatcher = InputTextWatcher()

	/**
	 * Always holds exactly one item, even when the text is empty.
	 */
	override val response: QuestionResponse?
		get() = QuestionResponse(
				id = questionId,
				items = listOf(ResponseItem(questionId, editText.text.toString())),
				isHidden = false
		)
	/**
	 * Only the first item is used, and an empty list leaves the text unchanged.
	 */
	override fun setResponse(response: QuestionResponse?) {
			if (response?.items?.isNotEmpty() == true) {
				text = response.items[0].value
			}
		}

	override fun setItems(items: List<ResponseItem>) {
		val text = items.firstOrNull()?.value
		if (text != null) {
			// Text containing an HTML tag is parsed into a styled CharSequence. Other text is set
			// as a plain string.
			if (Patterns.HTML_TAG.matcher(text).find()) {
				setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
			} else {
				this.text = text
			}
		}
	}

	override fun applyInputMode() {
		question.customization.getSetting(Setting.Type.INPUT_MODE)?.value?.let {
			editText.applyInputFormat(it)
		}
	}

	/**
	 * Restoring view state rewrites the field's text, so the watcher is detached meanwhile and
	 * never sees restored text as typing.
	 */
	override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
		editText.removeTextChangedListener(inputWatcher)
		super.dispatchRestoreInstanceState(container)
		editText.addTextChangedListener(inputWatcher)
	}

	var text: String?
		get() = editText.text?.toString()
		set(text) {
			setText(text as CharSequence?)
		}

	private fun setText(text: CharSequence?) {
		editText.setTextSilently(text, inputWatcher)
	}

	fun setOnInputTypingBegunListener(listener: (() -> Unit)?) {
		inputWatcher.onTypingBegun = listener
	}

	/** The user finished the field (the keyboard's action): [listener] gets its text. */
	fun setTextEditFieldCompletedListener(listener: (String) -> Unit) {
		textEditFieldCompletedListener = listener
	}

	/**
	 * While null, the keyboard action does nothing beyond the default handling.
	 */
	private var textEditFieldCompletedListener: ((String) -> Unit)? = null

	override fun setEnabled(enabled: Boolean) {
		editText.setEnabled(enabled)
	}

	override fun setOnTouchListener(listener: View.OnTouchListener?) {
		editText.setOnTouchListener(listener)
	}

	override fun initView() {
		super.initView()

		editText.addTextChangedListener(inputWatcher)
		editText.setOnEditorActionListener { _, _, _ ->
			textEditFieldCompletedListener?.invoke(editText.text.toString())
			// Returning false leaves the action unconsumed, so the platform's default handling,
			// such as moving focus, still happens.
			false
		}
		editText.setOnTextChanged { refresh() }

		// setAutofillHints exists only from API 26.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			question.customization.getSetting(Setting.Type.INPUT_MODE)?.value?.let {
				// Unknown input modes give no autofill hint
				val inputMode = try {
					// The mode is upper-cased with the default locale to match the enum constant
					// names.
					Setting.InputMode.valueOf(it.toUpperCase())
				} catch (e: IllegalArgumentException) {
					null
				}
				inputMode?.autofillHint?.let { autofillHint ->
					editText.setAutofillHints(autofillHint)
				}
			}
		}

		if (question.type == Question.Type.TEXT_AREA) {
			editText.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

				override fun onGlobalLayout() {
					val height = editText.height
					// A zero or negative height skips this pass and keeps the listener, so the check runs
					// again on the next layout.
					if (height <= 0) {
						return
					}

					val heightPixel = resources.getDimensionPixelSize(R.dimen.wizard_input_height)
					// The field is compared with the single-line dimension. At 300 px against 144
					// px the text aligns to the top; at 144 px or less it is centred vertically.
					val gravity = if (height > heightPixel) Gravity.TOP else Gravity.CENTER_VERTICAL

					editText.gravity = gravity

					// Removed after the first pass with a positive height, so gravity is decided
					// once.
					editText.viewTreeObserver.removeOnGlobalLayoutListener(this)
				}
			})
		}
	}

	override val errorBehavior: ErrorBehavior
		get() = object : ErrorBehavior {

			override val errorText = question.requirement.checks[Requirement.CheckType.REQUIRED]
			override val view: CustomEditText = editText
			override val slideCustomization = this@WizardTextEditView.slideCustomization
			override val errorTextView: TextView = this@WizardTextEditView.errorTextView

			override fun showError() {
				// The error icon goes in the end (right) slot. Zeros leave the other sides without
				// drawables.
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wizard_input_error, 0)
			}

			override fun hideError() {
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
			}
		}
}
