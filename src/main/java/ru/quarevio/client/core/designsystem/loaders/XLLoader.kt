/*
 * DefaultLoader styled through the ds_loader_style_xl theme attribute; attrs must be passed,
 * possibly as null.
 */
package ru.quarevio.client.core.designsystem.loaders

import android.content.Context
import android.util.AttributeSet
import ru.quarevio.client.R

class XLLoader(context: Context, attrs: AttributeSet?) : DefaultLoader(context, attrs, R.attr.ds_loader_style_xl)
