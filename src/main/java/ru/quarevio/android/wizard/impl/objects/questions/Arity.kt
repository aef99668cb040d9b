/*
 * Maps each arity to its API string and back; fromApi needs an exact, case-sensitive match and
 * returns null otherwise.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class Arity(private val api: String) {
    SINGLE("Single"),
    PAIR("Pair"),
    MULTI("Multi");

    companion object {
        val Arity.getApi: String
            get() = api

        fun fromApi(s: String): Arity? {
            for (arity in values()) {
                if (arity.api == s) {
                    return arity
                }
            }
            return null
        }
    }
}
