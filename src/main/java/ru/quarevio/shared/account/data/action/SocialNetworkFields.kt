/*
 * Plain enum naming two social-network fields, with no serialization annotations.
 */
package ru.quarevio.shared.account.data.action

enum class SocialNetworkFields {
    AVATAR,
    GENDER
}
