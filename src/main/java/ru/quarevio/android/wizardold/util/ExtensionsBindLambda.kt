/*
 * Wraps a view and id as a deferred child-view lookup.
 */
package ru.quarevio.android.wizardold.util

import android.view.View

class ExtensionsBindLambda(private val thisBind: View, private val res: Int) : () -> Any? {
    /**
     * Searches again on every call, yielding null when nothing matches.
     */
    override fun invoke(): Any? = thisBind.findViewById<View>(res)
}
