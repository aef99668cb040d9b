/*
 * Outcomes of saving one field; the serializer falls back to UNKNOWN for unrecognised names.
 */
package ru.quarevio.client.usecases.edituserdata.data

enum class EditUserDataResultStatus {
    CLIENT_DATA_OK,
    CLIENT_DATA_NOT_MODIFIED,
    CLIENT_DATA_ERROR,
    UNKNOWN;

    companion object
}
