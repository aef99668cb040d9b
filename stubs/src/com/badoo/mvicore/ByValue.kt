// Stand-in for the MVICore library's call form `byValue()` (com.badoo.mvicore), which no registry serves;
// the property form is in src/main/java/com/badoo/mvicore/Comparators.kt.
package com.badoo.mvicore

@Suppress("UNCHECKED_CAST")
fun <T> byValue(): (T, T) -> Boolean = byValue as (T, T) -> Boolean
