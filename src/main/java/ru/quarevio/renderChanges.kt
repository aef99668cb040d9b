package ru.quarevio

import kotlin.reflect.KProperty1

/** Runs [block] with the [property]'s value when it is set and differs from the one rendered before. */
fun <S : Any, T : Any> Renderer.Scope<S>.renderChanges(property: KProperty1<S, T?>, block: (T) -> Unit) {
    val value = property.get(current) ?: return
    val before = previous
    if (before == null || property.get(before) != value) block(value)
}
