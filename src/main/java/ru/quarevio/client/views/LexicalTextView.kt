package ru.quarevio.client.views

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import androidx.annotation.StringRes
import ru.quarevio.AppComponent2
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.App
import ru.quarevio.LexicalListener
import ru.quarevio.LexicalProcessor
import ru.quarevio.Styleable

/**
 * Кастомный TextView, позволяющий подставлять в него слово нужной падежной формы.
 * Нужно установить лексическую форму слова,
 * после чего все вызовы [setText] будут идти через [LexicalProcessor].
 * При смене лексической категории приложения TextView автоматически обновит текст.
 */
class LexicalTextView(
        context: Context,
        attrs: AttributeSet?
) : CustomTextView(context, attrs, 0), LexicalListener {

    /**
     * Лексический процессор, через который вызовы [setText] будут проходить.
     * При возможности можно задать из вне, чтобы воспользоваться сложными процессорами с кастомной логикой.
     */
    lateinit var processor: LexicalProcessor

    private var lexicalForm: String? = null
    private var rootFormText: String? = null

    private val maxLength: Int

    init {
        // Keeps a processor that was already assigned. Otherwise the application context must be
        // App, or the cast throws ClassCastException.
        if (!::processor.isInitialized) {
            processor = ((context.applicationContext as App).appComponent as AppComponent2).lexicalProcessorProvider.get()
        }

        val attrsArray = context.theme.obtainStyledAttributes(attrs, Styleable.LexicalTextView, 0, 0)
        // The finally block recycles the array even when require throws.
        try {
            lexicalForm = attrsArray.getString(0)
            rootFormText = attrsArray.getString(2)
            // If the attribute is missing, the length is 0.
            maxLength = attrsArray.getInteger(1, 0)
            // A negative value throws IllegalArgumentException out of the constructor.
            require(maxLength >= 0) { "maxLength must be positive" }
        } finally {
            attrsArray.recycle()
        }
    }

    override fun onLexicalChanged() {
        refreshText()
    }

    /**
     * Метод пересоздаёт текст, учитывая все установленные настройки.
     * Вызывается автоматически во всех необходимых случаях.
     * Нужно вызвать явно лишь, если в TextView каким-либо образом попал текст
     * не через [setText].
     */
    fun refreshText() {
        // Runs the current text through setText again. Spans carry over only if that text is a
        // SpannableString.
        setText(text, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is held only while the view is attached. Changes made while detached are
        // not delivered, so the text is rebuilt on attach.
        processor.addListener(this)
        setText(text, null)
    }

    override fun onDetachedFromWindow() {
        // Unregisters before super, the reverse of attach.
        processor.removeListener(this)
        super.onDetachedFromWindow()
    }

    fun setLexicalForm(@StringRes resId: Int) {
        lexicalForm = context.getString(resId)
        refreshText()
    }

    fun setRootFormText(@StringRes resId: Int) {
        // No refresh happens here, so the new pattern applies on the next setText or refreshText.
        rootFormText = context.getString(resId)
    }

    /**
     * Обязательно переопределить для механики склонений.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        // With no lexical form, the given text passes through unchanged. With a form, its
        // characters are replaced by the processed word.
        val newText = lexicalForm?.let { form ->
            var newText: CharSequence = processor.process(form, maxLength)
            // rootFormText is a format pattern that takes the word as its argument. For example,
            // "%s nearby" with the word "plumber" gives "plumber nearby".
            rootFormText?.let { newText = String.format(it, newText) }

            // В случае, если был установлен спан, то он непотеряется. При этом не важно, какой его тип
            if (text is SpannableString) {
                SpannableString(newText).apply {
                    // Offsets are copied as they are, but limited to the new text's
                    // length.
                    text.getSpans(0, text.length, Any::class.java).forEach { span ->
                        setSpan(span, text.getSpanStart(span).coerceAtMost(length), text.getSpanEnd(span).coerceAtMost(length), text.getSpanFlags(span))
                    }
                }
            } else {
                newText
            }
        } ?: text

        super.setText(newText, type)
    }

    fun setRootFormText(text: String?) {
        // Like the resource overload, this does not refresh the text.
        rootFormText = text
    }

    fun setLexicalForm(form: String?) {
        lexicalForm = form
        refreshText()
    }
}
