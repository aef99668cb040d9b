/*
 * Binds the settings layout: a frame root with a back button and a container for subscription
 * rows. inflate makes the view and passes it to bind, which finds the two children by id.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** Binding of settings. */
class SettingsBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val backButton: ImageButton,
    @JvmField val subscriptionsContainer: LinearLayout,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SettingsBinding {
            // Inflated unattached so bind gets the layout's own root; the view is attached
            // afterwards, and not at all when there is no parent.
            val view = inflater.inflate(R.layout.settings, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The view must be a FrameLayout, or the cast throws.
         */
        @JvmStatic
        fun bind(view: View): SettingsBinding = SettingsBinding(
            view as FrameLayout,
            view.findViewById(R.id.back_button),
            view.findViewById(R.id.subscriptions_container),
        )
    }
}
