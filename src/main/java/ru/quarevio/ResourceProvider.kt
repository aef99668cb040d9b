package ru.quarevio

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/** The app's texts and sizes for code that holds no Context (presenters, view models, mappers). */
interface ResourceProvider {
    fun getString(@StringRes id: Int): String

    fun getString(@StringRes id: Int, vararg args: Any?): String

    fun getFormattedString(@StringRes id: Int, vararg args: Any?): String = getString(id, *args)

    fun getQuantityString(@PluralsRes id: Int, quantity: Int, vararg args: Any?): String

    fun getDimensionPixelSize(@DimenRes id: Int): Int
}
