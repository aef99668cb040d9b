package ru.quarevio

import android.view.View

/** A search field's tap: runs [clickCallback], whether the field or its edit text was tapped. */
class SearchClickListener(
    private val clickCallback: () -> Unit,
    editText: BaseTextField,
) : View.OnClickListener {

    init {
        editText.setOnClickListener(this)
        editText.editTextView.setOnClickListener(this)
    }

    override fun onClick(view: View) = clickCallback()
}
