/*
 * Looks up the recommended preset layout's views once, by id, so the screen can reach them as
 * fields. inflate always inflates detached and attaches the view itself only when asked. It then
 * passes the view to bind, which casts the root to FrameLayout and finds each child.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** The recommended preset screen's views: back, the page, and the footer with its order button and personal-data note. */
class PresetDetailsViewBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val backButton: ImageButton,
    @JvmField val webView: WebView,
    @JvmField val footerContainer: LinearLayout,
    @JvmField val orderButton: Button,
    @JvmField val personalDataView: TextView,
) : ViewBinding {
    /**
     * This is the FrameLayout that bind received, whether directly or through inflate.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PresetDetailsViewBinding {
            // Attach is false so that the returned view is the layout's own root. With true,
            // inflate would return the parent instead, and the FrameLayout cast in bind could
            // fail.
            val view = inflater.inflate(R.layout.preset_details, parent, false)
            // A null parent means nothing is attached, even when attachToParent is true.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The view must be a FrameLayout holding all five child ids.
         */
        @JvmStatic
        fun bind(view: View) = PresetDetailsViewBinding(
            view as FrameLayout,
            view.findViewById(R.id.preset_details_back),
            view.findViewById(R.id.preset_details_web_view),
            view.findViewById(R.id.preset_details_footer),
            view.findViewById(R.id.preset_details_order),
            view.findViewById(R.id.preset_details_personal_data),
        )
    }
}
