/*
 * Serializable profile action node that toAction turns into a ProfileAction: icon type from the
 * status, then the title, the chat id and the behaviours built from the steps.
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
class ActionsNode(val status: String? = null, val title: String? = null, val chatId: String? = null, val steps: List<ActionStepNode> = emptyList()) {
    /**
     * A status matching no icon type's api value becomes NONE; steps whose type matches no
     * ActionBehaviourType name exactly are dropped, so three steps with one unknown type give two
     * behaviours.
     */
    fun toAction() = ProfileAction(
        ActionsIconType.values().firstOrNull { ActionsIconType.getApiValue(it) == status } ?: ActionsIconType.NONE,
        title,
        chatId,
        steps.mapNotNull { step -> ActionBehaviour.ActionBehaviourType.values().firstOrNull { it.name == step.type }?.let { ActionBehaviour(step.label, it) } },
    )
}
