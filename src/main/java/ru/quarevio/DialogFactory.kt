/*
 * Each function runs a configuration block on a new DialogBuilder and returns it, so separate
 * calls never share actions; create and addAction only forward.
 */
package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

object DialogFactory {
    fun build(config: DialogBuilder.() -> Unit): DialogBuilder = DialogBuilder().apply(config)

    fun create(config: DialogBuilder.() -> Unit): DialogBuilder = build(config)

    fun addAction(builder: DialogBuilder, tag: String, actionConfig: ActionBuilder.() -> Unit) =
        builder.addAction(tag, actionConfig)
}
