package ru.quarevio

import android.content.Context
import android.util.AttributeSet
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.client.R

/**
 * An old-wizard question answered in one text field: the question view base with the field,
 * the hooks its subclasses fill in (initView, applyInputMode, setItems) and refresh, which
 * clears a shown error as the text changes.
 */
abstract class BaseWizardView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : ru.quarevio.android.wizardold.views.BaseWizardView(context, attrs, defStyle) {

    override val titleViewId: Int = R.id.tv_title

    val editText: CustomEditText by lazy { findViewById<CustomEditText>(R.id.et_input) }

    abstract fun setItems(items: List<ResponseItem>)

    open fun initView() {}

    open fun applyInputMode() {}

    open fun hasSuggestions() = false

    fun refresh() = clearError()

    override fun inflateContent() {
        initView()
        applyInputMode()
    }

    override fun isAnswered() = !editText.text.isNullOrBlank() || hasSuggestions()
}
