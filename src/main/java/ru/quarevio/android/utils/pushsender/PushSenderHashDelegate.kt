/*
 * Acts as a read-only property delegate that returns the lowercase hex MD5 of appsFlyerId followed
 * by salt. The hash is computed on the first read and reused afterwards.
 */
package ru.quarevio.android.utils.pushsender

import java.security.MessageDigest
import kotlin.reflect.KProperty

/**
 * Делегат для расчета хеша pushsender.
 */
class PushSenderHashDelegate(
    appsFlyerId: String,
    salt: String,
) {

    private val hash: String by lazy {
        ("$appsFlyerId$salt").md5sum()
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): String = hash

    private fun String.md5sum(): String {
        val bytes = MessageDigest.getInstance("MD5").apply {
            update(toByteArray())
        }.digest()
        return bytes.toHexString()
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    private fun ByteArray.toHexString(): String {
        return asUByteArray().joinToString("") {
            // Reading the bytes as unsigned avoids minus signs, and the padding turns 0x0A into
            // "0a", so the result is 32 characters long.
            it.toString(16).padStart(2, '0')
        }
    }
}
