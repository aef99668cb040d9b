/*
 * View binding for the about_app layout: inflate builds the view and passes it to bind, which
 * looks up the version text, the back button and the terms, privacy and licenses texts by their
 * ids.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** Binding of about_app. */
class AboutAppBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val appVersionView: TextView,
    @JvmField val backButton: View,
    @JvmField val termsOfUse: TextView,
    @JvmField val privacyPolicy: TextView,
    @JvmField val licenses: TextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AboutAppBinding {
            // Inflates with attach set to false so that layout params still come from the parent,
            // then adds the view only when asked; with a null parent nothing is added.
            val view = inflater.inflate(R.layout.about_app, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View) = AboutAppBinding(
            view as FrameLayout, view.findViewById(R.id.app_version_view), view.findViewById(R.id.about_app_back),
            view.findViewById(R.id.about_app_terms_of_use), view.findViewById(R.id.about_app_privacy_policy),
            view.findViewById(R.id.about_app_licenses),
        )
    }
}
