/*
 * Hashes appsFlyerId followed by salt with MD5 once, on the first getHash call, and returns the
 * cached hex string on every later call.
 */
package ru.quarevio.client.core.components.pushsenderhash.internal

import java.security.MessageDigest
import kotlin.experimental.and
import ru.quarevio.AppInfoProvider

internal class PushSenderHashHolderImpl(
  appsFlyerId: String,
  salt: String
) : AppInfoProvider {

  // MD5 of the AppsFlyer id combined with the salt, as lowercase hex
  private val hashLazy: Lazy<String> = lazy {
    val input = appsFlyerId + salt
    val digest = MessageDigest.getInstance("MD5")
    digest.update(input.toByteArray(Charsets.UTF_8))
    val bytes = digest.digest()
    val builder = StringBuilder()
    for (b in bytes) {
      // Each of the 16 digest bytes gives two hex digits, so the result is 32 characters long;
      // byte 10 prints as 0a and byte -1 as ff.
      builder.append(String.format("%02x", b and 0xFF.toByte()))
    }
    builder.toString()
  }

  override fun getHash(): String = hashLazy.value

}
