/*
 * Holds the inflated view_letter_avatar layout: an image and a letter text stacked under a
 * FrameLayout root. The private constructor leaves inflate as the only way in.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

/** Binding of view_letter_avatar. */
class ViewLetterAvatarBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val letterAvatarImage: android.widget.ImageView,
    @JvmField val letterText: android.widget.TextView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewLetterAvatarBinding {
            // The parent and attach flag go to inflateInto unchanged.
            val view = inflateInto(inflater, R.layout.view_letter_avatar, parent, attachToParent)
            // The root must be a FrameLayout or the cast throws. The image and the letter text are
            // fetched with required in the constructor's order, so they are easy to swap by
            // mistake if that order changes.
            return ViewLetterAvatarBinding(view as FrameLayout, view.required(R.id.letter_avatar_image), view.required(R.id.letter_text))
        }
    }
}
