package ru.quarevio

/** What the user submits at a login step. */
sealed class AccountAction {
    class FillPhone(val phoneNumber: String) : AccountAction()
    class ValidatePin(val pincode: String) : AccountAction()
    class FillUserInfo(val name: String?, val email: String?) : AccountAction()
    class RequestSocNetImplicit(
        val token: String,
        val userId: String,
        val expiresIn: Float,
        val email: String,
        val socialUpdate: SocialUpdate? = null,
    ) : AccountAction()
    class RequestSocNetGoogle(val token: String, val socialUpdate: SocialUpdate? = null) : AccountAction()

    /** The account fields to take from the social network once it is linked. */
    class SocialUpdate(
        val fieldsToUpdate: List<ru.quarevio.shared.account.data.action.SocialNetworkFields>,
        val avatarSize: Int,
        val isForceUpdate: Boolean,
    )
}
