/*
 * Function object that shows the given drawable resource on the right side of an edit text.
 */
package ru.quarevio.android.wizard.impl.questions.input.holders

import ru.quarevio.android.view.CustomEditText

internal class IconDrawableBinder(
    private val icon: Int
) : (CustomEditText) -> Unit {

    override fun invoke(editText: CustomEditText) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
    }
}
