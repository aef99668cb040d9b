/*
 * Maps account error codes from the server to string resource ids for user-facing messages.
 * fromCode trims its argument and returns the first entry whose code equals it. On a miss it
 * writes the raw, untrimmed argument into UNKNOWN's code and returns UNKNOWN. UNKNOWN is a single
 * shared instance, so each miss overwrites the code left by the one before.
 */
package ru.quarevio.client.repositories.user.data

import ru.quarevio.client.R

enum class AccountError(
    var code: String,
    val message: Int
) {
    SOCIAL_ALREADY_CONFIRMED(
        "already_confirmed",
        R.string.user_account_error_social_already_confirmed
    ),
    ACCESS_DENIED(
        "E_AUTH_ACCESS_DENIED",
        R.string.user_account_error_default_auth_error
    ),
    AUTH_FLOOD(
        "E_AUTH_PERSISTENT_FLOOD",
        R.string.user_account_error_auth_flood
    ),
    SOCIAL_NETWORK(
        "E_AUTH_SOCIAL_NETWORK_ERROR",
        R.string.user_account_error_social_network_error
    ),
    /**
     * Shares its message with AUTH_FLOOD.
     */
    TOO_MANY_TRIES(
        "E_AUTH_TOO_MANY_GET_PIN_TRIES",
        R.string.user_account_error_auth_flood
    ),
    PIN_INVALIDATED(
        "E_REG_PIN_IS_INVALIDATED",
        R.string.user_account_error_pin_invalidated
    ),
    CHECK_OFTEN(
        "E_REQ_CHK_CONTACT_TOO_OFTEN",
        R.string.user_account_error_check_often
    ),
    EMAIL_REGISTERED(
        "E_REG_EMAIL_CLIENT_ALREADY_REGISTERED",
        R.string.user_account_error_email_already_registered
    ),
    PHONE_REGISTERED(
        "E_REG_PHONE_CLIENT_ALREADY_REGISTERED",
        R.string.user_account_error_phone_already_registered
    ),
    PIN_INVALID(
        "E_REG_PIN_PHONE_INVALID",
        R.string.user_account_error_pin_invalid
    ),
    PHONE_INVALID(
        "E_REQ_CHK_CONTACT_SEND_FAILED",
        R.string.user_account_error_failed_to_send_pin
    ),
    EMAIL_ERROR(
        "EMAIL_ERROR",
        R.string.user_account_error_wrong_email
    ),
    NAME_ERROR(
        "NAME_ERROR",
        R.string.user_account_error_wrong_name
    ),
    PHONE_ERROR(
        "PHONE_ERROR",
        R.string.user_account_error_phone_error
    ),
    /**
     * Fallback entry whose code holds the most recent unmatched input.
     */
    UNKNOWN(
        "",
        R.string.user_account_error_default_auth_error
    );

    companion object {
        private fun setUnknownCode(code: String) {
            UNKNOWN.code = code
        }

        // Unmatched codes are kept on UNKNOWN so callers can still read the raw code
        fun fromCode(code: String): AccountError {
            // Only the argument is trimmed, so " NAME_ERROR " matches NAME_ERROR. UNKNOWN is also
            // in values(), so a code stored by an earlier miss matches UNKNOWN here without being
            // stored again.
            val error = values().firstOrNull { it.code == code.trim() }
            return if (error != null) {
                error
            } else {
                setUnknownCode(code)
                UNKNOWN
            }
        }
    }
}
