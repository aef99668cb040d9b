/*
 * Makes FlexboxLayoutManager's three layout-params factories (default, converted from other
 * params, inflated from XML attributes) set e to 0f on the object before returning it.
 */
package ru.quarevio.client.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager

// Every layout params object created by this manager gets e = 0
class CustomFlexboxLayoutManager(context: Context) : FlexboxLayoutManager(context) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams = super.generateDefaultLayoutParams().apply {
        (this as FlexboxLayoutManager.LayoutParams).e = 0f
    }

    /**
     * Params of any ViewGroup type are first converted by super, then the result is cast and
     * adjusted the same way.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams = super.generateLayoutParams(lp).apply {
        (this as FlexboxLayoutManager.LayoutParams).e = 0f
    }

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams =
        FlexboxLayoutManager.LayoutParams(c, attrs).apply {
            e = 0f
        }
}
