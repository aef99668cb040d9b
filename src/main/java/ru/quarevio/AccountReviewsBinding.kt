/*
 * Holds the reviews layout's root with its back button, more-about-reviews button, list and
 * empty-state text, made by inflating the layout or binding a root that already exists.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** Binding of account_reviews. */
class AccountReviewsBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val backButton: ImageButton,
    @JvmField val moreAboutReviews: Button,
    @JvmField val reviewsList: RecyclerView,
    @JvmField val emptyState: TextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AccountReviewsBinding {
            // Inflates unattached and adds the view by hand, so a null parent with attachToParent
            // true skips the add instead of failing.
            val view = inflater.inflate(R.layout.account_reviews, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The root must be a FrameLayout, else the cast throws; each child is then looked up by
         * its id with findViewById.
         */
        @JvmStatic
        fun bind(view: View): AccountReviewsBinding = AccountReviewsBinding(
            view as FrameLayout,
            view.findViewById(R.id.back_button),
            view.findViewById(R.id.more_about_reviews),
            view.findViewById(R.id.reviews_list),
            view.findViewById(R.id.empty_state),
        )
    }
}
