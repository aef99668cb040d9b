/*
 * Holds the preset screen's views as fields: the toolbar, the price list and total, the order
 * button with its success marks, and the description with its divider. It looks nothing up itself,
 * so whoever builds it must pass views taken from one inflated layout.
 */
package ru.quarevio

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.view.CustomTextView
import ru.quarevio.client.core.view.LoadButtonView

/** The views of the preset screen's layout `preset_fragment`. */
class PresetFragmentBinding(
    private val rootView: ConstraintLayout,
    @JvmField val layout: ConstraintLayout,
    @JvmField val doneImageIv: ImageView,
    @JvmField val orderBackground: View,
    @JvmField val orderButton: LoadButtonView,
    @JvmField val descriptionDivider: View,
    @JvmField val descriptionTv: CustomTextView,
    @JvmField val priceInfoIcon: ImageView,
    @JvmField val priceTitleTv: CustomTextView,
    @JvmField val orderSuccessTitleTv: CustomTextView,
    @JvmField val totalPriceTv: CustomTextView,
    @JvmField val pricesRecycler: RecyclerView,
    @JvmField val toolbar: Toolbar,
) : ViewBinding {
    /**
     * The ViewBinding root is a separate parameter from layout, although both are
     * ConstraintLayouts.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
