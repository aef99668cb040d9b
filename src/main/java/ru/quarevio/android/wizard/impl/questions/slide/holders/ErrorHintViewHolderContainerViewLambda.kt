/*
 * Looks up the error container ViewGroup by id inside the captured item view on each call. It
 * returns null when no view has that id.
 */
package ru.quarevio.android.wizard.impl.questions.slide.holders

import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Lambda
import ru.quarevio.client.R

class ErrorHintViewHolderContainerViewLambda(
    val itemView: View
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return itemView.findViewById<ViewGroup>(R.id.item_question_error_container_fl)
    }
}
