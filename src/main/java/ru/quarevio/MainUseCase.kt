/*
 * The main screen's domain entry point. The blocks load is observed through observeState's
 * StateFlow, which refresh and setLoading drive, while the suspend functions fetch single items on
 * demand.
 */
package ru.quarevio

import kotlinx.coroutines.flow.StateFlow
import ru.quarevio.client.repositories.user.data.User

/** What the main screen asks of its domain: blocks state, recommendations, orders, abandoned sessions and the user. */
interface MainUseCase {
    fun onDeepLink(action: MainBlock.ContactsBlock?)
    fun onStart()
    fun getProfile(): User?
    fun onNotificationsShown()
    suspend fun getRecommendations(): MainBlock.FriendsRecommendationsBlock
    suspend fun getFriendRecommendation(uid: String, id: Int): FriendRecommendation
    suspend fun getRecommendationById(id: String): Recommendation?
    suspend fun loadFriends(uid: String): List<Recommendation>
    suspend fun loadOrderDetails(orderId: String): MainBlock.ProfileBlock?
    suspend fun deleteAbandonSession(orderId: String): Boolean
    fun markOnboardingShown()
    fun stopUpdates()
    fun onSubscriptionDisabled()
    suspend fun getPromo(id: Long): PresetRecommendation?
    suspend fun getOrderById(id: Long): ApiResult<Order>
    fun setLoading(isLoading: Boolean)
    fun refresh()
    /**
     * A StateFlow always holds a value, so a new collector gets the current load state at once.
     */
    fun observeState(): StateFlow<MainBlocksLoadState>
    suspend fun getUserAvatarFromServer(): String?
    fun addPushTag(email: String)
    fun getUserToken(): String?
}
