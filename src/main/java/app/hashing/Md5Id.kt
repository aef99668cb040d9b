/*
 * Hashes the id followed by the salt with MD5 once, on the first read of id. Each byte becomes two
 * lowercase hex digits.
 */
package app.hashing

import app.analytics.factory.HashHolder
import java.security.MessageDigest

class Md5Id(
  appsFlyerId: String,
  salt: String,
) : HashHolder {

  private val digest = lazy {
    val text = appsFlyerId + salt
    MessageDigest.getInstance("MD5")
      .digest(text.toByteArray())
      .fold("") { str, it -> str + "%02x".format(it) }
  }

  override val id: String
    get() = digest.value
}
