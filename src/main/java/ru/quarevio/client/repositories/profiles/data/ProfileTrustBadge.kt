/*
 * Ties the badge type string "great" to an enabled and a disabled drawable; only badgeRes can be
 * read from outside.
 */
package ru.quarevio.client.repositories.profiles.data

import androidx.annotation.DrawableRes
import ru.quarevio.client.R

enum class ProfileTrustBadge(
  val type: String,
  @param:DrawableRes
  @get:DrawableRes
  val badgeRes: Int,
  @param:DrawableRes
  @get:DrawableRes
  private val disabledBadgeRes: Int
) {
  GREAT("great", R.drawable.ic_rating_badge_praise, R.drawable.ic_rating_badge_praise_disabled);

  companion object
}
