/*
 * Binds view_phone's root to its flag text and phone field, looking up each child once and failing
 * at once when one is absent.
 */
package ru.quarevio

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import ru.quarevio.client.R

/** Binding of view_phone. */
class PhoneViewBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val countryFlag: TextView,
    @JvmField val phoneText: EditText
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): PhoneViewBinding {
            // A missing id throws with the resource's name, so a broken layout names the view that
            // is gone instead of failing later on a null.
            val flag = ViewBindings.findChildViewById<TextView>(view, R.id.country_flag)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.country_flag))
            val text = ViewBindings.findChildViewById<EditText>(view, R.id.phone_text)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.phone_text))
            // The root must be a LinearLayout.
            return PhoneViewBinding(view as LinearLayout, flag, text)
        }
    }
}
