/*
 * Maps action kinds to API strings; getApiValue returns null for NONE.
 */
package ru.quarevio.client.repositories.profiles.data.profileactions

enum class ActionsType(private val apiValue: String?) {
  SUCCESS("success"),
  INFO("info"),
  CLOSED("closedChat"),
  NONE(null);

  companion object {
    fun getApiValue(status: ActionsType)= status.apiValue
  }
}
