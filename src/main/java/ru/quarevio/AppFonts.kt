package ru.quarevio

import android.graphics.Typeface

/** The app's text face for views that draw their own text. */
class AppFonts private constructor(val typeface: Typeface) {
    companion object {
        private val instance by lazy { AppFonts(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)) }

        fun get(): AppFonts = instance
    }
}
