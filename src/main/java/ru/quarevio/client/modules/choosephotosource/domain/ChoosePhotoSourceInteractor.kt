package ru.quarevio.client.modules.choosephotosource.domain

import ru.quarevio.AccountRepository
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.PhotoSourceInteractor
import ru.quarevio.UserSession
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.account.data.action.SocialNetworkFields
import ru.quarevio.toAccountSocialNetType

/**
 * Класс содержит логику по управлению данными для выбора фотографии
 * - userState - сессионный класс для сохранения данных о текущей сессии
 * - accountRepository - репозиторий аккаунта
 */
class ChoosePhotoSourceInteractor(
    private val userState: UserSession,
    private val accountRepository: AccountRepository,
    private val analyticsTracker: AnalyticsUserIdTracker
) : PhotoSourceInteractor {
    /**
     * Метод для загрузки фотографии профиля
     * @param type - тип социальной сети
     * @return [User]
     */
    override suspend fun loadPhotoFromSocial(type: SocialType): User? {
        // Throws IllegalStateException when the session has no user, so callers need a signed-in
        // session.
        val user = userState.user ?: error("User is null")
        // Returns null unless the network is marked connected; a missing or false entry counts as
        // not connected.
        if (user.socialBinds[type] != true) {
            return null
        }
        val socialType = type.toAccountSocialNetType()
        val result = accountRepository.updateAccountFromSocialNet(socialType, listOf(SocialNetworkFields.AVATAR), AVATAR_SIZE)
        // Read again after the suspending load, so the avatar is applied to the session user as it
        // is now.
        val editedUser = userState.user ?: error("User is null")
        // A null avatar keeps the current one.
        result.avatarUrl?.let {
            editedUser.avatarLink = it
        }
        val oldUser = userState.user
        userState.user = editedUser
        try {
            // A non-numeric id is logged and skipped; the updated user is still returned.
            userState.setId(editedUser.id.toInt())
        } catch (e: NumberFormatException) {
            userState.errorLogger.handle(e)
        }
        if (oldUser != null) {
            // результат сравнения не используется
            oldUser.id.equals(editedUser.id)
        }
        analyticsTracker.setUserId(editedUser.id)
        return editedUser
    }

    private companion object {
        /** The avatar's side in pixels that the network is asked for. */
        const val AVATAR_SIZE = 512
    }
}
