package ru.quarevio

import androidx.annotation.StringRes

/** The old wizard's Next button as a slide sets it. */
interface SlideHelper {
    /** Shows the slide's own label again (the answer is ready to send). */
    fun showDoneButton()
    fun setButtonText(@StringRes text: Int)
}
