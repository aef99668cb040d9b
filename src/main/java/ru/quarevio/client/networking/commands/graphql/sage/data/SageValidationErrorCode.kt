/*
 * Lists the error codes a submit validation can report. The codes are parcelled by constant name,
 * so renaming a constant breaks reading older parcels.
 */
package ru.quarevio.client.networking.commands.graphql.sage.data

import kotlinx.serialization.Serializable

@Serializable
enum class SageValidationErrorCode {
    SPECIAL_LICENCE,
    TRY_ANOTHER_SERVICE,
    BABY_SITTERS,
    SPECIAL_SETUP_COUNTER_LICENCE,
    SPECIAL_CASHBOX_LICENCE,
    SPECIAL_REPAIR_COUNTER_LICENCE,
    DANGEROUS_GOODS,
    PSYCHOLOGY,
    DEFAULT_SERVICE_FORBIDDEN_ERROR // ошибка запрета оказания услуги
}
