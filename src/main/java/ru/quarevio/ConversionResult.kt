package ru.quarevio

import android.content.Intent

/** An app link converted: whether the app opens it itself, skips it, opens it at once, and the intent that opens it. */
data class ConversionResult(
    val isInternal: Boolean,
    val skipDeepLink: Boolean = false,
    val shouldExecute: Boolean = false,
    val intentFactory: Intent? = null,
)
