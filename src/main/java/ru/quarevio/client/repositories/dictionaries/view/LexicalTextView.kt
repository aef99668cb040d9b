/*
 * A TextView that, once a lexical form is set, shows the presenter's formatted form instead of the
 * given text. That form can be placed inside the root-form template, and spans from spannable
 * input are copied onto the result. The presenter comes from the application context during
 * construction. It is attached and detached along with the window and asks for a re-render through
 * onLexicalFormChanged. Each re-render goes through setText.
 */
package ru.quarevio.client.repositories.dictionaries.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.StringRes
import ru.quarevio.DictionariesRepositoryProvider
import ru.quarevio.LexicalPresenter
import ru.quarevio.LexicalView
import ru.quarevio.R
import ru.quarevio.client.core.view.CustomTextView

class LexicalTextView : CustomTextView, LexicalView {

    private var presenter: LexicalPresenter? = null
    private var lexicalForm: String? = null
    private var rootFormText: String? = null
    private val maxLength: Int

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (presenter == null) {
            // The application context must implement DictionariesRepositoryProvider, or this cast
            // throws.
            presenter =
                context.applicationContext.let { it as DictionariesRepositoryProvider }.lexicalPresenter()
        }

        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.LexicalTextView,
            defStyleAttr,
            defStyleAttr
        )

        // The finally block recycles the typed array even when validation throws.
        try {
            lexicalForm = a.getString(R.styleable.LexicalTextView_lexicalForm)
            rootFormText = a.getString(R.styleable.LexicalTextView_rootFormText)
            // индекс атрибута ограничения длины
            maxLength = a.getInteger(1, 0)
            // The default of 0 passes validation; a negative value aborts construction.
            if (maxLength < 0) throw IllegalArgumentException("maxLength must be positive")
        } finally {
            a.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter!!.attach(this)
        // Re-renders the current text now that the presenter is attached, so a form set in XML is
        // applied.
        setText(text, null)
    }

    override fun onDetachedFromWindow() {
        presenter!!.detach(this)
        super.onDetachedFromWindow()
    }

    fun setLexicalForm(lexicalForm: String) {
        this.lexicalForm = lexicalForm
        refreshText()
    }

    fun setLexicalForm(@StringRes resId: Int) {
        lexicalForm = context.getString(resId)
        refreshText()
    }

    fun setRootFormText(rootFormText: String) {
        // Does not re-render; the template takes effect on the next setText or refreshText.
        this.rootFormText = rootFormText
    }

    fun setRootFormText(@StringRes resId: Int) {
        rootFormText = context.getString(resId)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        val lexicalForm = lexicalForm
        if (lexicalForm == null) {
            super.setText(text, type)
            return
        }

        // проставляем форму слова
        var formattedText: CharSequence?

        // устанавливаем ограничение символов
        formattedText = presenter!!.format(lexicalForm, maxLength)

        // проставляем к форме слова текст рут формы
        rootFormText?.let { rootFormText ->
            formattedText = String.format(rootFormText, formattedText)
        }

        // если исходный текст содержал спаны - переносим их
        // на отформатированный текст
        if (text is SpannableString) {
            val spanned: Spanned = text
            val spans = spanned.getSpans(0, spanned.length, Any::class.java)
            // Only a SpannableString carries its spans over; other Spanned types lose them.
            val spannableString = SpannableString(formattedText)
            for (span in spans) {
                // Spans are clamped to the new length; a span over 2..10 on a 6-character result
                // becomes 2..6.
                val spanStart = spanned.getSpanStart(span).coerceAtMost(spannableString.length)
                val spanEnd = spanned.getSpanEnd(span).coerceAtMost(spannableString.length)
                val spanFlags = spanned.getSpanFlags(span)
                spannableString.setSpan(span, spanStart, spanEnd, spanFlags)
            }
            formattedText = spannableString
        }

        // A null result from the presenter falls back to the text that was passed in.
        super.setText(formattedText ?: text, type)
    }

    override fun onLexicalFormChanged() {
        refreshText()
    }

    fun refreshText() {
        // The current text is used only for its spans and as a fallback, so formatting always
        // starts again from lexicalForm.
        setText(text, null)
    }
}
