package ru.quarevio

import androidx.core.content.FileProvider
import org.robolectric.util.ReflectionHelpers

/**
 * FileProvider keeps the folders it serves from its first use for the rest of the process, while Robolectric gives each
 * test folders of its own: a test that asks for a content address forgets the earlier test's folders first.
 */
fun forgetFileProviderRoots() = ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
