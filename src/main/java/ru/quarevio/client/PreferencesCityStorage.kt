/*
 * Stores the chosen city and its phone as JSON under the keys "city" and "phone" in the private
 * "city" preferences, decoding them on each read.
 */
package ru.quarevio.client

import android.content.Context
import kotlinx.serialization.json.Json
import ru.quarevio.City
import ru.quarevio.CityStorage
import ru.quarevio.client.repositories.city.data.CityPhone

/** The chosen city and its phone, kept in the app's preferences. */
class PreferencesCityStorage(context: Context) : CityStorage {
    private val preferences = context.getSharedPreferences("city", Context.MODE_PRIVATE)

    /**
     * Null when nothing is saved; decoding throws if the stored text is not a valid City.
     */
    override fun getCity(): City? = preferences.getString("city", null)?.let { Json.decodeFromString(City.serializer(), it) }

    override fun saveCity(city: City) {
        preferences.edit().putString("city", Json.encodeToString(City.serializer(), city)).apply()
    }

    override fun saveCityId(id: String) {
        // Keeps both entries when the id matches the stored city. Otherwise, including when no
        // city is stored, it clears both city and phone. The id itself is never written.
        if (getCity()?.id != id) preferences.edit().remove("city").remove("phone").apply()
    }

    override fun getPhone(): CityPhone? = preferences.getString("phone", null)?.let { Json.decodeFromString(CityPhone.serializer(), it) }

    override fun savePhone(phone: CityPhone) {
        preferences.edit().putString("phone", Json.encodeToString(CityPhone.serializer(), phone)).apply()
    }

    override fun clearPhone() {
        preferences.edit().remove("phone").apply()
    }
}
