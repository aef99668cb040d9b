/*
 * A serializable sort option made of a label and a value; kotlinx serialization maps JSON fields
 * of the same names onto these properties.
 */
package ru.quarevio

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.client.repositories.profiles.data.ProfileAssembledInfo
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionsIconType

@Serializable
class SortNode(val label: String, val value: String)
