package ru.quarevio.client.adapters.profile

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * Flexbox layout manager whose generated layout params all have flexShrink set to 0.
 * */
class CustomFlexboxLayoutManager(context: Context): FlexboxLayoutManager(context) {

    /**
     * All three ways RecyclerView builds layout params are overridden, so no path leaves flexShrink at its
     * default.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val params = FlexboxLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.flexShrink = 0f
        return params
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        // The cast depends on the superclass returning its own LayoutParams type; any other type
        // throws ClassCastException.
        val params = super.generateLayoutParams(lp) as FlexboxLayoutManager.LayoutParams
        params.flexShrink = 0f
        return params
    }

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams {
        val params = FlexboxLayoutManager.LayoutParams(c, attrs)
        params.flexShrink = 0f
        return params
    }
}
