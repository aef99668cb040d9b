/*
 * Keeps the listing screen's views as fields, handed in already found. The two no-specialists
 * blocks, one for a completed order and one for an order not yet completed, are bindings of their
 * own layouts nested here, and getRoot returns the constraint layout root.
 */
package ru.quarevio

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.view.CustomTextView
import ru.quarevio.client.modules.listing.presentation.view.adapter.ListingRecyclerView

/** Binding of fragment_listing; ListingFragment looks its views up itself. */
class ListingBinding(
    private val rootView: ConstraintLayout,
    @JvmField val listingContent: ListingRecyclerView,
    @JvmField val listingFilterContainer: LinearLayout,
    @JvmField val listingSortTypeTv: CustomTextView,
    @JvmField val listingToolbar: ToolbarComponent,
    @JvmField val listingViewedProfilesTv: CustomTextView,
    @JvmField val viewProfileNoSpecialistsOrderCompleted: NoSpecialistsOrderCompletedBinding,
    @JvmField val viewProfileNoSpecialistsOrderNotCompleted: NoSpecialistsOrderNotCompletedBinding,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
