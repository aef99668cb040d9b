/*
 * Answers ResourceProvider's lookups from the application context's resources, passing each call
 * straight through.
 */
package ru.quarevio

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

class AndroidResourceProvider(context: Context) : ResourceProvider {
    /**
     * This is taken from the application context, so holding it does not keep the passed-in
     * Context, such as an activity, alive.
     */
    private val resources = context.applicationContext.resources

    override fun getString(id: Int): String = resources.getString(id)

    override fun getString(id: Int, vararg args: Any?): String = resources.getString(id, *args)

    override fun getQuantityString(id: Int, quantity: Int, vararg args: Any?): String =
        resources.getQuantityString(id, quantity, *args)

    override fun getDimensionPixelSize(id: Int): Int = resources.getDimensionPixelSize(id)
}
