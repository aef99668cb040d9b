/*
 * Property reference for titleRes on InfoSlideResources; get casts its receiver, so a receiver of
 * another type throws ClassCastException.
 */
package ru.quarevio.android.wizard.impl.info.view

import kotlin.jvm.internal.PropertyReference1Impl

import ru.quarevio.InfoSlideState

private object TitleResProperty : PropertyReference1Impl(
    InfoSlideState.InfoSlideResources::class,
    "titleRes",
    "getTitleRes()I"
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as InfoSlideState.InfoSlideResources).titleRes
    }
}
