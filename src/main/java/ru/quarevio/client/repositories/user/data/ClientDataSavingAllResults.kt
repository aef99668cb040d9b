/*
 * Groups saving outcomes for email, name, gender and phone into one value, serialized under those
 * short keys and passable between Android components as a Parcelable.
 */
package ru.quarevio.client.repositories.user.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class ClientDataSavingAllResults(
    @SerialName("email") val emailResult: ClientDataSavingResult,
    @SerialName("name") val nameResult: ClientDataSavingResult,
    @SerialName("gender") val genderResult: ClientDataSavingResult,
    @SerialName("phone") val phoneResult: ClientDataSavingResult
) : Parcelable
