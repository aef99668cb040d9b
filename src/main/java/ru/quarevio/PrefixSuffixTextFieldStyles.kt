/*
 * Exposes the PrefixSuffixTextField styleable attribute array as a Java static field.
 */
package ru.quarevio

import ru.quarevio.client.R

object PrefixSuffixTextFieldStyles {
    @JvmField val ATTRS: IntArray = R.styleable.PrefixSuffixTextField
}
