/*
 * Looks up the slide title CustomTextView by id inside the captured item view on each call. It
 * returns null if no view matches.
 */
package ru.quarevio.android.wizard.impl.questions.slide.holders

import android.view.View
import kotlin.jvm.internal.Lambda
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

class SlideTitleViewHolderTitleViewLambda(
    val itemView: View
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return itemView.findViewById<CustomTextView>(R.id.item_slide_title_tv)
    }
}
