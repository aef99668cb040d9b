/*
 * Holds one order ID with a mutable list of profile IDs, serializable with kotlinx.serialization.
 */
package ru.quarevio.client.objects

import kotlinx.serialization.Serializable

/**
 * Equality and hash follow the list's current contents, which can change in place.
 */
@Serializable
data class ViewedProfiles(val orderId: String, val profileIds: MutableList<String>)
