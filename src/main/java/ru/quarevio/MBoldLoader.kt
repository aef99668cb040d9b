/*
 * A DefaultLoader styled by the ds_loader_style_m theme attribute; JvmOverloads lets XML inflation
 * use its constructors.
 */
package ru.quarevio

import android.content.Context
import android.util.AttributeSet
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.loaders.DefaultLoader

class MBoldLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DefaultLoader(context, attrs, R.attr.ds_loader_style_m)
