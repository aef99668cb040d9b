/*
 * Lists the steps, each identified by the id string that events carry.
 */
package ru.quarevio.shared.clickhouse.data

enum class LkStep(val id: String) {
    PHONE("phone"),
    PHONE_CODE("phone_code"),
    NAME("name"),
    EMAIL("email"),
    PHOTO("photo"),
    CLIENT_MICROPROFILE("client_microprofile"),
}
