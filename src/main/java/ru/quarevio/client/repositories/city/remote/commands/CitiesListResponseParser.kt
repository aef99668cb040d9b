/*
 * Turns the cities-list GraphQL response into City objects, one per edge under suggestions.edges,
 * keeping the array order. A missing suggestions object or edges array throws JSONException, while
 * an empty edges array yields an empty list.
 */
package ru.quarevio.client.repositories.city.remote.commands

internal object CitiesListResponseParser : kotlin.jvm.functions.Function1<kotlin.String, kotlin.collections.List<ru.quarevio.City>> {
    override fun invoke(s: kotlin.String): kotlin.collections.List<ru.quarevio.City> {
        val root: org.json.JSONObject = org.json.JSONObject(s)
        val suggestions: org.json.JSONObject = root.getJSONObject("suggestions")
        val edgesList: org.json.JSONArray = suggestions.getJSONArray("edges")
        val resultList: kotlin.collections.ArrayList<ru.quarevio.City> = arrayListOf()
        val size_: kotlin.Int = edgesList.length()
        for (i in 0.until(size_)) {
            // Array entries that are not JSON objects give null from optJSONObject and are
            // skipped. An object edge that lacks node, name or geoCityId throws, and that aborts
            // the whole list.
            val edge: org.json.JSONObject? = edgesList.optJSONObject(i)
            val city: ru.quarevio.City? = edge?.let {
                val node: org.json.JSONObject = it.getJSONObject("node")
                val name: kotlin.String = node.getString("name")
                val id_: kotlin.String = node.getString("geoCityId")
                // These three fields are read with optString, so an edge where they are absent
                // still produces a City instead of failing.
                val regionName: kotlin.String = node.optString("regionName")
                val hostname: kotlin.String = node.optString("hostname")
                val countryId: kotlin.String = node.optString("countryId")
                ru.quarevio.City(
                    id = id_,
                    name = name,
                    regionName = regionName,
                    hostname = hostname,
                    countryId = countryId
                )
            }
            if (city != null) resultList.add(city)
        }
        return resultList
    }
}
