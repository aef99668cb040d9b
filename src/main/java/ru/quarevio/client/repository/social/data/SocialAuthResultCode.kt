/*
 * Result codes of a social sign-in, each with its integer value.
 */
package ru.quarevio.client.repository.social.data

internal enum class SocialAuthResultCode(val value: Int) {
    SUCCESS(-1),
    CANCEL(0),
    FAIL(-2);

    public companion object
}
