/*
 * Holds the reason, button text and description text for one block.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.Serializable

@Serializable
class NeedMoreResponsesBlock(
    val offReason: String,
    val buttonText: String,
    val descriptionText: String
)
