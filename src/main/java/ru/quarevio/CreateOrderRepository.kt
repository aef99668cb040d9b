/*
 * Declares the suspend calls and plain flag reads that the create-order view model is given; an
 * implementation decides what storage and network lie behind each one.
 */
package ru.quarevio

/** The create-order screen's backend and storage: specialists count, duplicates, the created order. */
interface CreateOrderRepository {
    suspend fun getProfilesCount(sessionId: String?, serviceId: Int?, projectId: String?): Int

    suspend fun findDuplicateOrderId(serviceId: Int): Long?

    suspend fun saveWizardStart(serviceId: Int, projectId: String?)

    suspend fun sendSlideProgress(sessionId: String, accountId: String?, serviceId: Int, serviceName: String, projectId: String?)

    suspend fun clearWizardData()

    suspend fun saveUserToken(token: String)

    /**
     * The parameters match CreatedOrderInfo's orderId, orderToken and requestSessionId.
     */
    suspend fun fetchCreatedOrder(orderId: Long, orderToken: String?, sessionId: String?): Order

    suspend fun addProfileToOrder(profileId: String, orderId: Long): OrderProfileInfo?

    fun isModerationEnabled(): Boolean

    fun isEmptySubtitleEnabled(): Boolean

    fun saveSlideTag(tag: String)
}
