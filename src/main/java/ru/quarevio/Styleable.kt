package ru.quarevio

import ru.quarevio.client.R

/** The attribute sets of the client views, as they read them by index. */
object Styleable {
    @JvmField val AccountCredentialView: IntArray = R.styleable.AccountCredentialView
    @JvmField val AccountSocialNetwork: IntArray = R.styleable.AccountSocialNetwork
    @JvmField val LetterAvatarView: IntArray = R.styleable.LetterAvatarView
}
