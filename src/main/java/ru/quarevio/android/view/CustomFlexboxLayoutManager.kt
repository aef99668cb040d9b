/*
 * Flexbox layout manager that sets field e to 0F on every layout params it generates: default,
 * copied from other params, or inflated from XML attributes.
 */
package ru.quarevio.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.flexbox.FlexboxLayoutManager

class CustomFlexboxLayoutManager protected constructor() : FlexboxLayoutManager(null) {
	override fun generateDefaultLayoutParams() = (super.generateDefaultLayoutParams() as FlexboxLayoutManager.LayoutParams)
		.apply { e = 0F }

	override fun generateLayoutParams(lp: ViewGroup.LayoutParams) = (super
		.generateLayoutParams(lp) as FlexboxLayoutManager.LayoutParams).apply { e = 0F }

	/**
	 * Builds the params straight from the attributes rather than through super, then applies the
	 * same zeroing.
	 */
	override fun generateLayoutParams(c: Context, attrs: AttributeSet?) = FlexboxLayoutManager.LayoutParams(c, attrs)
		.apply { e = 0F }
}
