// Stand-in for the native request-signing library (its bridge class ru.quarevio.wunderwafer.rn.WWFNativeBridge),
// whose .so no registry serves: it signs with a hex SHA-256 digest of the argument; a blank argument fails.
package ru.quarevio.wunderwafer.rn

import java.security.MessageDigest

class WWFNativeBridge {
    fun computeSign(argument: String): String? {
        require(argument.isNotBlank()) { "Nothing to sign" }
        return MessageDigest.getInstance("SHA-256")
            .digest(argument.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
