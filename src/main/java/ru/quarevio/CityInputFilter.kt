package ru.quarevio

import android.text.InputFilter
import android.text.Spanned

/** Lets into the city search only what a city name holds: letters, spaces, hyphens and dots. */
object CityInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it.isLetter() || it == ' ' || it == '-' || it == '.' }
        return if (kept.length == end - start) null else kept
    }
}
