/*
 * Action kinds paired with API strings; apiValueOf exposes the private string, null for NONE.
 */
package ru.quarevio.client.objects.profileactions

enum class ActionsType(private val apiValue: String?) {
    SUCCESS("success"),
    INFO("info"),
    CLOSED("closedChat"),
    NONE(null);

    companion object {
        fun apiValueOf(type: ActionsType) = type.apiValue
    }
}
