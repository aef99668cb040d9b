/*
 * Names the button kinds; each carries the string used as its API value.
 */
package ru.quarevio.client.repositories.profiles.data.profileactions

enum class ActionButtonType (val apiVal: String) {
  BUTTON("BUTTON"),
  LINK("LINK");

  companion object
}
