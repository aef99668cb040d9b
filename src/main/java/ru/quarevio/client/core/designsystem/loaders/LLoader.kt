/*
 * DefaultLoader variant styled through the ds_loader_style_l theme attribute; @JvmOverloads lets
 * it be built without attrs.
 */
package ru.quarevio.client.core.designsystem.loaders

import android.content.Context
import android.util.AttributeSet
import ru.quarevio.client.R

class LLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DefaultLoader(context, attrs, R.attr.ds_loader_style_l)
