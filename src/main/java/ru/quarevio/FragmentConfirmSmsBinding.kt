/*
 * Holds the SMS confirmation screen's root and six child views, so a screen reaches them as fields
 * after one bind call. The bind method casts the given root to LinearLayout and fetches each child
 * by its id through required.
 */
package ru.quarevio

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.view.PinView
import ru.quarevio.client.R

/** Binding of fragment_confirm_sms. */
class FragmentConfirmSmsBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val description: TextView,
    @JvmField val pinView: PinView,
    @JvmField val errorText: TextView,
    @JvmField val sendButton: Button,
    @JvmField val sendAgain: TextView,
    @JvmField val cannotLogin: TextView
) : ViewBinding {
    /**
     * Returns the root the binding was built with, as the ViewBinding contract asks.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * A root that is not a LinearLayout fails the cast with ClassCastException before any
         * child is looked up. After that, the children are fetched in constructor order.
         */
        @JvmStatic
        fun bind(root: View): FragmentConfirmSmsBinding = FragmentConfirmSmsBinding(
            root as LinearLayout,
            root.required(R.id.description),
            root.required(R.id.pin_view),
            root.required(R.id.error_text),
            root.required(R.id.send_button),
            root.required(R.id.send_again),
            root.required(R.id.cannot_login)
        )
    }
}
